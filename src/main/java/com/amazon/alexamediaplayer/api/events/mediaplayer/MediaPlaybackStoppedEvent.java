package com.amazon.alexamediaplayer.api.events.mediaplayer;

import lombok.EqualsAndHashCode;

/**
 * This event indicates that the current item has stopped.
 */
@EqualsAndHashCode(callSuper = false)
public class MediaPlaybackStoppedEvent extends MediaPlayerEvent {
    /**
     * No fields and callSuper false, so equality ignores the cluster info set on the base.
     */
    public static final String NAME = "PlaybackStopped";

    @Override
    public String getName() {
        return NAME;
    }
}
