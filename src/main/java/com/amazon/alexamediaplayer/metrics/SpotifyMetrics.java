package com.amazon.alexamediaplayer.metrics;

import android.util.Log;

import com.amazon.alexa.flexiblemetrics.api.IMetric;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.google.common.base.Joiner;
import com.google.common.collect.Iterators;

/**
 * An enum for all Spotify Metrics in AMP
 */
public enum SpotifyMetrics implements IMetric {
    /**
     * Fixed Spotify metrics; these constants do not accept qualifiers.
     */
    GUEST_CONNECT_TIMEOUT("SpotifyGuestConnectTimeout"),
    PLAY_FAIL_NO_CONTEXT("SpotifyPlayFailNoContext"),
    PLAY_COUNT("SpotifyPlayCount"),
    TEARDOWN_LOGOUT_TIMER("SpotifyLogout"),
    LOGIN_ATTEMPT("SpotifyLoginAttemptCount"),
    LOGOUT_ATTEMPT("SpotifyLogoutAttemptCount"),
    CONNECT_LOGIN_ATTEMPT("SpotifyConnectLoginAttemptCount"),
    CONNECT_LOGOUT_ATTEMPT("SpotifyConnectLogoutAttempt"),
    LOGOUT_TIMEOUT_COUNT("SpotifyLogoutTimeout"),
    PLAY_URI_COUNT("SpotifyPlayUriCount"),
    PLAY_URI_AFTER_SMBS_INSTALL("SpotifyPlayUriAfterSMBSInstall"),
    CONNECT_GET_VARS_COUNT("SpotifyConnectGetVars"),
    INIT_FAILURE("SpotifyInitFailed"),
    COMMAND_EXPIRED("SpotifyCommandExpired"),
    WAIT_FOR_LOGGED_IN_COMMAND_SUCCESS("SpotifyLoggedInBlockedCommandSuccess"),

    // Metrics that support qualifiers
    LOGIN_FAILED("SpotifyLoginFailed", true),
    GENERAL_ERROR("SpotifyGeneralError", true),
    CONNECT_VOLUME_CHANGED("SpotifyConnectVolumeChanged"),

    SPOTIFY_CONNECT_INIT_SUCCESS_ON_ATTEMPT_NUM("SpotifyConnectRegistrationAttemptsBeforeSuccessCount"),
    SPOTIFY_CONNECT_INIT_SUCCESS("SpotifyConnectRegistrationSuccess"),

    SPOTIFY_CONNECT_SERVER_INIT_SUCCESS("SpotifyConnectServerInitSuccess"),

    SPOTIFY_REQUEST_ID_MISMATCH("SpotifyRequestIdMismatch"),

    /**
     * Recorded when a command is enqueued even though AMP is not initialized.
     */
    UNINITIALIZED_ENQUEUE_COMMAND_ATTEMPT("SpotifyUninitializedEnqueueCommandAttempt");

    /**
     * Log tag used when qualifiers are rejected.
     */
    private static final String TAG = AMPLogger.tagForClass(SpotifyMetrics.class);
    /**
     * Separator placed between the base key and each qualifier.
     */
    private static final Joiner QUALIFIER_JOINER = Joiner.on("_");

    private final String key;

    // False by default - enable qualifiers for this metric only explicitly
    private boolean qualifiersAllowed = false;

    SpotifyMetrics(final String key) {
        this.key = key;
    }

    SpotifyMetrics(final String key, final boolean qualifiersAllowed) {
        this.key = key;
        this.qualifiersAllowed = qualifiersAllowed;
    }

    @Override
    public String getKey() {
        return key;
    }

    /**
     * Create an IMetric instance with the provided qualifiers included in the key name
     * @param qualifiers a variable list of Strings which will be added to the name
     * @return an IMetric whose key is this enum's key followed by each qualifier, joined by "_";
     * this metric itself if qualifiers are not allowed
     */
    public IMetric withQualifiers(final String... qualifiers) {

        // A disallowed metric logs an error and is recorded under its base key, dropping the
        // qualifiers.
        if (!qualifiersAllowed) {
            Log.e(TAG, "Qualifiers not allowed for metric: " + key);
            return this;
        }

        // Returns a new anonymous metric on each call, so each result is a separate map key unless
        // identity is not used for comparison.
        return new IMetric() {
            @Override
            public String getKey() {
                // The key is rebuilt on every call from the caller's array, so later changes to
                // that array show up; LOGIN_FAILED with "A","B" gives "SpotifyLoginFailed_A_B".
                return QUALIFIER_JOINER.join(
                        Iterators.concat(
                                Iterators.singletonIterator(SpotifyMetrics.this.key),
                                Iterators.forArray(qualifiers)));
            }
        };
    }
}
