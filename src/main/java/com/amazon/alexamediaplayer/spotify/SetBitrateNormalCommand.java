package com.amazon.alexamediaplayer.spotify;

/**
 * Fixes the streaming bitrate at the normal quality.
 */
class SetBitrateNormalCommand extends SpotifyCommand {
    SetBitrateNormalCommand() {
        // No metrics recorder is passed, so it stays null.
        super(null);
    }

    @Override
    public Boolean call() {
        return sdk.setBitrateNormal();
    }
}
