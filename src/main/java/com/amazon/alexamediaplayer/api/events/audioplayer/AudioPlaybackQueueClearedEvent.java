package com.amazon.alexamediaplayer.api.events.audioplayer;

import lombok.Builder;
import lombok.EqualsAndHashCode;

/**
 * This event indicates that the queue has been cleared.
 */
@EqualsAndHashCode(callSuper = false)
@Builder
public class AudioPlaybackQueueClearedEvent extends AudioPlayerEvent {
    /**
     * With no fields and callSuper false, all instances of this event are equal.
     */
    public static final String NAME = "PlaybackQueueCleared";

    @Override
    public String getName() {
        return NAME;
    }
}
