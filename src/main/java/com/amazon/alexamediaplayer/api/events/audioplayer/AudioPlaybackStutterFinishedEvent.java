package com.amazon.alexamediaplayer.api.events.audioplayer;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * This event indicates that playback has recovered from a stall, and for how long it stalled.
 */
@Getter
@EqualsAndHashCode(callSuper = false)
@Builder
public class AudioPlaybackStutterFinishedEvent extends AudioPlayerEvent {
    public static final String NAME = "PlaybackStutterFinished";

    /**
     * Length of the stall in milliseconds. Because callSuper is false, this is the only field that
     * equality compares.
     */
    private final long stutterDurationInMilliseconds;

    @Override
    public String getName() {
        return NAME;
    }
}
