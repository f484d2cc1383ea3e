/*
 * Stops the HANDLE_PLAY_COMMAND_TO_PLAYING timer the first time a track reaches PLAYING after
 * IDLE, skipping RALPH track info. The mHasStarted flag keeps later PLAYING states from stopping
 * the timer again until IDLE clears it.
 */
package com.amazon.alexamediaplayer.metrics;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.StateBag;
import com.amazon.alexamediaplayer.TrackState;
import com.amazon.alexamediaplayer.TrackStateChangeListener;
import com.amazon.alexamediaplayer.avscomponent.audioplayer.RalphAudioPlayerTrackInfo;

public class MetricsStateRecorder implements TrackStateChangeListener {
    private final IMetricsRecorder metricsRecorder;
    private static MetricsStateRecorder instance;
    private boolean mHasStarted = false;

    private MetricsStateRecorder(IMetricsRecorder metricsRecorder) {
        this.metricsRecorder = metricsRecorder;
    }

    /**
     * Only the first call builds the shared instance; the recorder passed on later calls is
     * ignored.
     */
    public static synchronized MetricsStateRecorder create(IMetricsRecorder metricsRecorder) {
        if (instance == null) {
            instance = new MetricsStateRecorder(metricsRecorder);
        }
        return instance;
    }

    @Override
    public void onTrackStateChange(final TrackState trackState, final TrackState previousTrackState, final StateBag stateBag) {
        switch (trackState) {
            case IDLE:
                // Clearing the flag lets the next PLAYING stop the timer again.
                mHasStarted = false;
                break;
            case PLAYING:
                // Other states leave the flag unchanged, so resuming PLAYING after a pause does
                // not stop the timer.
                if (!mHasStarted && !(stateBag.getTrackInfo() instanceof RalphAudioPlayerTrackInfo)) {
                    // RALPH tracks do not stop the HANDLE_PLAY_COMMAND_TO_PLAYING timer here
                    metricsRecorder.stopTimer(Metrics.AMPMetric.HANDLE_PLAY_COMMAND_TO_PLAYING);
                    mHasStarted = true;
                }
                break;
        }
    }
}
