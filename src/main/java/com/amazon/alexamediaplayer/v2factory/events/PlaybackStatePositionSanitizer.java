package com.amazon.alexamediaplayer.v2factory.events;

/**
 * Makes a playback position fit to report: a position before the start counts as the start.
 */
public class PlaybackStatePositionSanitizer {

    public long sanitize(long positionInMilliseconds) {
        // Negative positions become 0: -250 gives 0, and 1500 stays 1500.
        return Math.max(0L, positionInMilliseconds);
    }
}
