package com.amazon.alexamediaplayer.spotify;

/**
 * A Spotify call that could not be made.
 */
public class SpotifyException extends Exception {
    public SpotifyException(String message) {
        // Carries only a message; no cause is attached.
        super(message);
    }
}
