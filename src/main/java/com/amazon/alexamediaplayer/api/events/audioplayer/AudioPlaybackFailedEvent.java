package com.amazon.alexamediaplayer.api.events.audioplayer;

import com.amazon.alexamediaplayer.api.events.audioplayer.items.AudioPlayerError;
import com.amazon.alexamediaplayer.api.events.audioplayer.items.PlaybackReport;
import com.google.common.collect.ImmutableList;

import java.util.List;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * This event indicates that a content cue chain has failed to be prepared by the player.
 */
@Getter
@EqualsAndHashCode
@Builder
public class AudioPlaybackFailedEvent extends AudioPlayerEvent {
    public static final String NAME = "PlaybackFailed";

    /**
     * An empty immutable list when the builder leaves it unset. Equality compares only this
     * class's fields, not the base cluster info or id.
     */
    @Builder.Default private final List<PlaybackReport> playbackReports = ImmutableList.of();

    /** The token.  */
    private final String token;

    /** The error indications.*/
    private final AudioPlayerError error;

    @Override
    public String getName() {
        return NAME;
    }
}
