package com.amazon.alexamediaplayer.api.events.audioplayer;

import lombok.Builder;
import lombok.EqualsAndHashCode;

/**
 * This event indicates that playback of the current track has resumed.
 */
@EqualsAndHashCode(callSuper = false)
@Builder
public class AudioPlaybackResumedEvent extends AudioPlayerEvent {
    /**
     * No fields and callSuper false, so any two resumed events compare equal.
     */
    public static final String NAME = "PlaybackResumed";

    @Override
    public String getName() {
        return NAME;
    }
}
