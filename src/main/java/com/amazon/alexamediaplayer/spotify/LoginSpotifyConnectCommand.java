/*
 * Carries the details for a Spotify Connect zero-conf login. When run, it counts a login attempt
 * and passes every stored value, plus the response callback, to the SDK's zero-conf login call. It
 * returns that call's result.
 */
package com.amazon.alexamediaplayer.spotify;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.metrics.SpotifyMetrics;

/**
 * LoginSpotifyConnectCommand represents the command to connect/login using spotify connect
 */
class LoginSpotifyConnectCommand extends ESDKInitializingCommand {
    private final SpotifyCommand.ConnectResponseCallback delegate;
    private final String userName;
    private final String credentialsBlob;
    private final String clientKey;
    private final int requestID;
    private final String tokenType;

    LoginSpotifyConnectCommand(SpotifyCommand.ConnectResponseCallback delegate, String userName,
            String credentialsBlob, String clientKey, String tokenType, int requestID,
            IMetricsRecorder metricsRecorder) {
        super(metricsRecorder);

        this.delegate = delegate;
        this.userName = userName;
        this.credentialsBlob = credentialsBlob;
        this.clientKey = clientKey;
        this.requestID = requestID;
        this.tokenType = tokenType;
    }

    @Override
    public Boolean call() {
        // The recorder may be null; only the metric is skipped then, and the login still goes
        // ahead.
        if (metricsRecorder != null) {
            metricsRecorder.recordOccurrence(SpotifyMetrics.CONNECT_LOGIN_ATTEMPT);
        }
        // The SDK's return value becomes the command's result; delegate and requestID are passed
        // along unchanged with the credentials.
        return sdk.connectionLoginZeroConf(delegate, userName, credentialsBlob,
                clientKey, tokenType, requestID);
    }
}
