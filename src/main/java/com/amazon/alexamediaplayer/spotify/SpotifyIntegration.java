package com.amazon.alexamediaplayer.spotify;

/**
 * How a device model presents itself to Spotify.
 */
public interface SpotifyIntegration {
    int getProductId();

    String getModelName();
}
