/*
 * Abstract base for AudioPlayer events: each subclass supplies its own name, while all share the
 * fixed "AudioPlayer" namespace, a settable cluster info and an id that is set only through
 * setSegmentId.
 */
package com.amazon.alexamediaplayer.api.events.audioplayer;

import com.amazon.alexamediaplayer.api.commands.audioplayer.items.ClusterInfo;
import com.amazon.alexamediaplayer.api.events.IEvent;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * Base class for {@code AudioPlayer} events.
 */
@Getter
@EqualsAndHashCode
public abstract class AudioPlayerEvent implements IEvent {

    /** The Constant NAMESPACE. */
    public static final String NAMESPACE = "AudioPlayer";
    @Setter private ClusterInfo mClusterInfo;
    private String mId;

    @Override
    public abstract String getName();

    /*
     * (non-Javadoc)
     *
     * @see com.amazon.alexamediaplayer.api.events.IEvent#getNamespace()
     */
    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    public AudioPlayerEvent setSegmentId(String segmentId) {
        // Wraps the segment id, so "s1" becomes "{segmentId:s1}", while null clears mId instead of
        // being wrapped; returning this lets calls chain.
        if(segmentId != null) {
            mId = "{segmentId:" + segmentId + "}";
        } else {
            mId = null;
        }
        return this;
    }
}
