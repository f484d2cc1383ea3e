package com.amazon.alexamediaplayer.api.events.audioplayer;

import lombok.Builder;
import lombok.EqualsAndHashCode;

/**
 * This event indicates that the one time progress report delay of the current track has elapsed.
 */
@EqualsAndHashCode(callSuper = false)
@Builder
public class AudioProgressReportDelayElapsedEvent extends AudioPlayerEvent {
    /**
     * With no fields and callSuper false, all instances compare equal, whatever the base class
     * holds.
     */
    public static final String NAME = "ProgressReportDelayElapsed";

    @Override
    public String getName() {
        return NAME;
    }
}
