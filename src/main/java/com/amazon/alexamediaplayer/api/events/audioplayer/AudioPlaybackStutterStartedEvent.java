package com.amazon.alexamediaplayer.api.events.audioplayer;

import lombok.Builder;
import lombok.EqualsAndHashCode;

/**
 * This event indicates that playback has stalled while buffering.
 */
@EqualsAndHashCode(callSuper = false)
@Builder
public class AudioPlaybackStutterStartedEvent extends AudioPlayerEvent {
    /**
     * No fields and callSuper false, so any two stutter started events compare equal.
     */
    public static final String NAME = "PlaybackStutterStarted";

    @Override
    public String getName() {
        return NAME;
    }
}
