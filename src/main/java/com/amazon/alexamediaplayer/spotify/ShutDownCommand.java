package com.amazon.alexamediaplayer.spotify;

/**
 * Marks the end of the event loop: once it reaches the head of the queue the loop stops and the
 * SDK is shut down. It is never called itself.
 */
class ShutDownCommand extends SpotifyCommand {
    ShutDownCommand() {
        super(null);
    }

    @Override
    public Boolean call() {
        // TRUE makes a direct call do nothing and read as success.
        return Boolean.TRUE;
    }
}
