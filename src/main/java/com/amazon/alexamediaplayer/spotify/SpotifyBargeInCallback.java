package com.amazon.alexamediaplayer.spotify;

/**
 * Callback used to prepare for a Spotify barge-in.
 */
public interface SpotifyBargeInCallback {
    /**
     * Takes no arguments and returns nothing, so callers learn of no outcome.
     */
    void prepareForSpotifyBargeIn();
}
