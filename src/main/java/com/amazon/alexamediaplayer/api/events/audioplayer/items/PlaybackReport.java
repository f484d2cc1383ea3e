package com.amazon.alexamediaplayer.api.events.audioplayer.items;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * A span of a track, from a start to an end offset, played with the same attributes.
 */
@Getter
@AllArgsConstructor
@EqualsAndHashCode
@ToString
public class PlaybackReport {
    /**
     * Offsets are milliseconds into the track. A report from 0 to 30000 covers the first 30
     * seconds.
     */
    private final long startOffsetInMilliseconds;
    private final long endOffsetInMilliseconds;
    private final PlaybackAttributes playbackAttributes;
}
