package com.amazon.alexamediaplayer.spotify;

/**
 * Skips to the next track.
 */
class NextCommand extends SpotifyCommand {
    NextCommand() {
        // No metrics recorder is passed, so it stays null.
        super(null);
    }

    @Override
    public Boolean call() {
        return sdk.next();
    }
}
