/*
 * Spotify metric identifiers, each bound to the key string that `getKey` returns for `IMetric`.
 */
package com.amazon.spotify.mediabrowserservice;

import com.amazon.alexa.flexiblemetrics.api.IMetric;
import com.google.common.base.Joiner;

/**
 * Defines Spotify-specific metrics.
 */
public enum  SpotifyMetrics implements IMetric {

    /**
     * Recording uses the string key, which differs from the constant name; renaming a constant
     * keeps the key unchanged.
     */
    SPOTIFY_CONNECT_INIT_SUCCESS_ON_ATTEMPT_NUM("SpotifyConnectRegistrationAttemptsBeforeSuccessCount"),
    SPOTIFY_CONNECT_INIT_SUCCESS("SpotifyConnectRegistrationSuccess"),
    SPOTIFY_CONNECT_SERVER_INIT_SUCCESS("SpotifyConnectServerInitSuccess"),
    SPOTIFY_PLAY_ON_UNREGISTERED_ALIAS("SpotifyPlayOnUnregisteredAlias");

    private static final String TAG = SpotifyMetrics.class.getSimpleName();

    private static final Joiner QUALIFIER_JOINER = Joiner.on("_");

    /** indicates if qualifiers can be used */
    private boolean qualifiersAllowed = false;

    /**
     * Fixed per constant at construction and never reassigned.
     */
    private final String key;

    private SpotifyMetrics(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }
}
