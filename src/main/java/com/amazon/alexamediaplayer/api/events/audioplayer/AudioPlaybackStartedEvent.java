package com.amazon.alexamediaplayer.api.events.audioplayer;

import lombok.Builder;
import lombok.EqualsAndHashCode;

/**
 * This event indicates that playback of a track has started.
 */
@EqualsAndHashCode(callSuper = false)
@Builder
public class AudioPlaybackStartedEvent extends AudioPlayerEvent {
    /**
     * No fields and callSuper false, so any two started events compare equal.
     */
    public static final String NAME = "PlaybackStarted";

    @Override
    public String getName() {
        return NAME;
    }
}
