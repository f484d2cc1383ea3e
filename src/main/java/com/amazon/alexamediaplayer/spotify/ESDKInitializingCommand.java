package com.amazon.alexamediaplayer.spotify;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;

/**
 * A command that starts the SDK if it is not running yet, as logging in does.
 */
abstract class ESDKInitializingCommand extends SpotifyCommand {
    ESDKInitializingCommand(IMetricsRecorder metricsRecorder) {
        super(metricsRecorder);
    }

    @Override
    boolean triggersESDKInitialization() {
        return true;
    }
}
