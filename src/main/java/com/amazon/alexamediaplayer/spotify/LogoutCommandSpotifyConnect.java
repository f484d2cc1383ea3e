/*
 * Zero-conf logout for Spotify Connect. It counts a connect-logout attempt if a recorder is
 * present, then passes the callback and request id to the SDK and returns its result.
 */
package com.amazon.alexamediaplayer.spotify;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.metrics.SpotifyMetrics;

/**
 * Class representing the command to logout from spotify connect.
 */
class LogoutCommandSpotifyConnect extends SpotifyCommand {
    private final ConnectResponseCallback delegate;
    private final int requestID;

    LogoutCommandSpotifyConnect(ConnectResponseCallback delegate, int requestID,
            IMetricsRecorder metricsRecorder) {
        super(metricsRecorder);
        this.delegate = delegate;
        this.requestID = requestID;
    }

    @Override
    public Boolean call() {
        if (metricsRecorder != null) {
            metricsRecorder.recordOccurrence(SpotifyMetrics.CONNECT_LOGOUT_ATTEMPT);
        }
        // Unlike LogoutCommand, allowEnqueue is not overridden here, so duplicate connect logouts
        // follow the superclass rule.
        return sdk.connectionLogoutZeroConf(delegate, requestID);
    }
}
