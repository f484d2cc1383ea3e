/*
 * Turns repeat on or off through the SDK and returns its result; no metrics are recorded.
 */
package com.amazon.alexamediaplayer.spotify;

/**
 * Repeat Command
 */
class RepeatCommand extends SpotifyCommand {
    final boolean enable;

    RepeatCommand(boolean enable) {
        super(null);
        this.enable = enable;
    }

    @Override
    public Boolean call() {
        return sdk.repeat(enable);
    }
}
