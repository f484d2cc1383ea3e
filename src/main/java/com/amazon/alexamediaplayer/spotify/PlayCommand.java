/*
 * Resumes playback through the SDK and counts each attempt. The outcome is reported both as a
 * metric and through the play callback.
 */
package com.amazon.alexamediaplayer.spotify;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.metrics.SpotifyMetrics;

/**
 * Play Command
 */
class PlayCommand extends SpotifyCommand {
    private SpotifyCommander.PlayResponseCallback cb;

    PlayCommand(SpotifyCommander.PlayResponseCallback playResponseCallback,
            IMetricsRecorder metricsRecorder) {
        super(metricsRecorder);
        cb = playResponseCallback;
    }

    @Override
    public Boolean call() {
        if (metricsRecorder != null) {
            metricsRecorder.recordOccurrence(SpotifyMetrics.PLAY_COUNT);
        }
        Boolean result = sdk.play();
        // PLAY_FAIL_NO_CONTEXT is recorded as 0 on success and 1 on failure when a recorder
        // exists. cb.onSuccess or cb.onError is called either way.
        if (result) {
            if (metricsRecorder != null) {
                metricsRecorder.recordCount(SpotifyMetrics.PLAY_FAIL_NO_CONTEXT, 0.0);
            }
            cb.onSuccess();
        } else {
            if (metricsRecorder != null) {
                metricsRecorder.recordCount(SpotifyMetrics.PLAY_FAIL_NO_CONTEXT, 1.0);
            }
            cb.onError();
        }
        return result;
    }

    @Override
    protected boolean waitForLoggedIn() {
        return true;
    }
}
