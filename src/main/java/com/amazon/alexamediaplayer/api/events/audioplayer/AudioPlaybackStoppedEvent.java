package com.amazon.alexamediaplayer.api.events.audioplayer;

import com.amazon.alexamediaplayer.api.events.audioplayer.items.PlaybackReport;
import com.google.common.collect.ImmutableList;

import java.util.List;

import lombok.Builder;
import lombok.Getter;

/**
 * This event indicates that a content cue chain has stopped its playback.
 */
@Getter
@Builder
public class AudioPlaybackStoppedEvent extends AudioPlayerEvent {
    public static final String NAME = "PlaybackStopped";

    /**
     * An empty immutable list when the builder leaves it unset. Equality comes from the base class
     * and ignores these reports.
     */
    @Builder.Default private final List<PlaybackReport> playbackReports = ImmutableList.of();

    /** The name. */
    @Override
    public String getName() {
        return NAME;
    }
}
