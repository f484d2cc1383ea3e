package com.amazon.alexamediaplayer.api.events.audioplayer;

import lombok.Builder;
import lombok.EqualsAndHashCode;

/**
 * This event indicates that the progress report interval has been changed.
 */
@EqualsAndHashCode(callSuper = false)
@Builder
public class AudioProgressReportIntervalUpdatedEvent extends AudioPlayerEvent {
    /**
     * With no fields and callSuper false, all instances compare equal, whatever the base class
     * holds.
     */
    public static final String NAME = "ProgressReportIntervalUpdated";

    @Override
    public String getName() {
        return NAME;
    }
}
