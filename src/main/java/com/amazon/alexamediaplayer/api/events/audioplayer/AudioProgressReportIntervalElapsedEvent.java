/*
 * Event raised when a progress report interval elapses, carrying its playback reports through the
 * builder.
 */
package com.amazon.alexamediaplayer.api.events.audioplayer;

import com.amazon.alexamediaplayer.api.events.audioplayer.items.PlaybackReport;

import java.util.List;

import lombok.Builder;
import lombok.Getter;

/**
 * This event indicates that a progress report interval has elapsed.
 */
@Getter
@Builder
public class AudioProgressReportIntervalElapsedEvent extends AudioPlayerEvent {
    public static final String NAME = "ProgressReportIntervalElapsed";

    /**
     * This field has no builder default, so leaving it unset in the builder gives null rather than
     * an empty list.
     */
    private final List<PlaybackReport> playbackReports;

    @Override
    public String getName() {
        return NAME;
    }
}
