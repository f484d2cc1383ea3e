/*
 * Turns shuffle on or off through the SDK and returns its result; no metrics are recorded.
 */
package com.amazon.alexamediaplayer.spotify;

/**
 * Shuffle Command
 */
class ShuffleCommand extends SpotifyCommand {
    final boolean enable;

    ShuffleCommand(boolean enable) {
        super(null);
        this.enable = enable;
    }

    @Override
    public Boolean call() {
        return sdk.shuffle(enable);
    }
}
