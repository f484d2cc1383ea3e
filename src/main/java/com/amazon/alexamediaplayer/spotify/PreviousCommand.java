package com.amazon.alexamediaplayer.spotify;

/**
 * Goes back to the previous track.
 */
class PreviousCommand extends SpotifyCommand {
    PreviousCommand() {
        // No metrics recorder is passed, so it stays null.
        super(null);
    }

    @Override
    public Boolean call() {
        return sdk.previous();
    }
}
