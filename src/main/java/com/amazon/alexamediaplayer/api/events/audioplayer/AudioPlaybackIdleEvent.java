package com.amazon.alexamediaplayer.api.events.audioplayer;

import lombok.Builder;
import lombok.EqualsAndHashCode;

/**
 * This event indicates that playback has gone idle after the last track.
 */
@EqualsAndHashCode(callSuper = false)
@Builder
public class AudioPlaybackIdleEvent extends AudioPlayerEvent {
    /**
     * No fields and callSuper false, so any two idle events compare equal.
     */
    public static final String NAME = "PlaybackIdle";

    @Override
    public String getName() {
        return NAME;
    }
}
