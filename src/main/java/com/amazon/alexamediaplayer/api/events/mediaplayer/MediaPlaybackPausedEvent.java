package com.amazon.alexamediaplayer.api.events.mediaplayer;

import lombok.EqualsAndHashCode;

/**
 * This event indicates that the current item has paused.
 */
@EqualsAndHashCode(callSuper = false)
public class MediaPlaybackPausedEvent extends MediaPlayerEvent {
    /**
     * No fields and callSuper false, so equality ignores the cluster info set on the base.
     */
    public static final String NAME = "PlaybackPaused";

    @Override
    public String getName() {
        return NAME;
    }
}
