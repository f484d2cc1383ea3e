/*
 * ESDK login command using an OAuth token. call() records a LOGIN_ATTEMPT metric when a recorder
 * was given, then returns the inherited sdk's connectionLoginOauthToken result.
 */
package com.amazon.alexamediaplayer.spotify;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.metrics.SpotifyMetrics;

class LoginOauthTokenCommand extends ESDKInitializingCommand {
    private final String token;

    LoginOauthTokenCommand(final String token, final IMetricsRecorder mr) {
        super(mr);
        this.token = token;
    }

    @Override
    public Boolean call() {
        if (null != metricsRecorder) {
            metricsRecorder.recordOccurrence(SpotifyMetrics.LOGIN_ATTEMPT);
        }
        return sdk.connectionLoginOauthToken(token);
    }
}
