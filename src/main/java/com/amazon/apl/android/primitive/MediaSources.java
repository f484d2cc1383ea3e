package com.amazon.apl.android.primitive;

import java.util.List;

/**
 * The media sources of a Video component.
 */
public abstract class MediaSources {

    /**
     * MediaSource declares no members of its own.
     */
    public abstract List<MediaSource> list();

    /**
     * One playable media source.
     */
    public abstract static class MediaSource {
    }
}
