/*
 * Seeks the SDK to the given position in milliseconds and returns its result; no metrics are
 * recorded.
 */
package com.amazon.alexamediaplayer.spotify;

/**
 * Seek Command
 */
class SeekCommand extends SpotifyCommand {
    final long seekPositionMs;

    SeekCommand(long seekPositionMs) {
        super(null);
        this.seekPositionMs = seekPositionMs;
    }

    @Override
    public Boolean call() {
        return sdk.seek(seekPositionMs);
    }
}
