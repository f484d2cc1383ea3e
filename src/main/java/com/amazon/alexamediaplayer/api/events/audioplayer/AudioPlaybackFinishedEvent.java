package com.amazon.alexamediaplayer.api.events.audioplayer;

import com.amazon.alexamediaplayer.api.events.audioplayer.items.PlaybackReport;
import com.google.common.collect.ImmutableList;

import java.util.List;

import lombok.Builder;
import lombok.Getter;

/**
 * This event is sent when a content cue chain has finished its playback
 */
@Getter
@Builder
public class AudioPlaybackFinishedEvent extends AudioPlayerEvent {
    public static final String NAME = "PlaybackFinished";

    /**
     * An empty immutable list when the builder leaves it unset. Equality comes from the base class
     * and ignores these reports.
     */
    @Builder.Default private final List<PlaybackReport> playbackReports = ImmutableList.of();

    @Override
    public String getName() {
        return NAME;
    }
}
