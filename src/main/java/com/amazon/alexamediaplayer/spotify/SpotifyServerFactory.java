package com.amazon.alexamediaplayer.spotify;

/**
 * Makes the HTTP servers Spotify Connect guests talk to.
 */
interface SpotifyServerFactory {
    SpotifyServer create(int port);
}
