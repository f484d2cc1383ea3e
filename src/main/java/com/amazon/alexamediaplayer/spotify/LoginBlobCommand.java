/*
 * ESDK login command using a username and credentials blob. call() records a LOGIN_ATTEMPT metric
 * when a recorder was given and returns the inherited sdk's connectionLoginBlob result.
 */
package com.amazon.alexamediaplayer.spotify;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.metrics.SpotifyMetrics;

class LoginBlobCommand extends ESDKInitializingCommand {
    private final String userName;
    private final String credentialsBlob;

    LoginBlobCommand(final String userName, final String credentialsBlob, final IMetricsRecorder mr) {
        super(mr);
        this.userName = userName;
        this.credentialsBlob = credentialsBlob;
    }

    @Override
    public Boolean call() {
        if (null != metricsRecorder) {
            metricsRecorder.recordOccurrence(SpotifyMetrics.LOGIN_ATTEMPT);
        }
        return sdk.connectionLoginBlob(userName, credentialsBlob);
    }
}
