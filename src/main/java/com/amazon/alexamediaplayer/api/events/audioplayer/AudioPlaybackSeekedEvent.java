package com.amazon.alexamediaplayer.api.events.audioplayer;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * This event indicates that the seek operation for a content cue chain has completed.
 */
@Getter
@EqualsAndHashCode
@Builder
public class AudioPlaybackSeekedEvent extends AudioPlayerEvent {
    /**
     * Both offsets are unchecked longs, and the builder leaves either one at zero when it is not
     * set.
     */
    public static final String NAME = "PlaybackSeeked";

    /** The start offset in milliseconds */
    private final long seekStartOffsetMs;

    /** The end offset in milliseconds */
    private final long seekEndOffsetMs;

    @Override
    public String getName() {
        return NAME;
    }
}
