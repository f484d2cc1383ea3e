package com.amazon.alexamediaplayer.playback;

/**
 * Told the playback position while the player plays.
 */
public interface ProgressListener {
    /**
     * The position is in milliseconds from the start of the track.
     */
    void onProgressUpdate(long positionMs);
}
