package com.amazon.whad.api;

/**
 * Receives the singleton Spotify policy.
 */
public interface DisableSingletonSpotifyPolicyCallback {
    /**
     * True disables the singleton Spotify policy.
     */
    void onDisableSingletonSpotifyPolicyAvailable(boolean disableSingletonSpotifyPolicy);
}
