package com.amazon.alexamediaplayer.api.events.audioplayer;

import lombok.Builder;
import lombok.EqualsAndHashCode;

/**
 * This event indicates that playback of the current track has paused.
 */
@EqualsAndHashCode(callSuper = false)
@Builder
public class AudioPlaybackPausedEvent extends AudioPlayerEvent {
    /**
     * No fields and callSuper false, so any two paused events compare equal.
     */
    public static final String NAME = "PlaybackPaused";

    @Override
    public String getName() {
        return NAME;
    }
}
