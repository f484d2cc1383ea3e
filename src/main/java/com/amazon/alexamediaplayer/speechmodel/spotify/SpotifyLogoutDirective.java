/*
 * Wraps a Spotify Logout payload under the fixed name Logout, with no fields of its own.
 */
package com.amazon.alexamediaplayer.speechmodel.spotify;

/**
 * Logs out of Spotify.
 */
public class SpotifyLogoutDirective extends SpotifyDirective {
    public static final String NAME = "Logout";

    public SpotifyLogoutDirective(String payload) {
        super(NAME, payload);
    }
}
