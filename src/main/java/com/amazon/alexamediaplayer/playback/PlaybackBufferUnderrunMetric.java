/*
 * Measures rebuffering during playback. A move from PLAYING to BUFFERING counts one underrun, both
 * unqualified and for the track, and starts a duration timer. Returning to PLAYING stops and
 * records that timer, and any other state discards it unrecorded.
 */
package com.amazon.alexamediaplayer.playback;

import com.amazon.alexa.flexiblemetrics.api.IMetric;
import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.StateBag;
import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.TrackState;
import com.amazon.alexamediaplayer.TrackStateChangeListener;
import com.amazon.alexamediaplayer.metrics.TrackMetricFactory;

import javax.annotation.Nonnull;

public class PlaybackBufferUnderrunMetric implements TrackStateChangeListener {
    private final IMetricsRecorder metricsRecorder;
    private IMetric mUnderrunTimer = null;

    public PlaybackBufferUnderrunMetric(final IMetricsRecorder metricsRecorder) {
        this.metricsRecorder = metricsRecorder;
    }

    @Override
    public void onTrackStateChange(final TrackState newState, final TrackState oldState, final StateBag stateBag) {
        switch (newState) {
            case BUFFERING:
                // Buffering entered from any other state, such as initial loading, is not counted.
                if (oldState == TrackState.PLAYING) {
                    startUnderrunTimer(stateBag.getTrackInfo());
                }
                break;
            case PLAYING:
                endUnderrunTimer();
                break;
            // For any other state the stall stays counted, but its duration is dropped.
            default:
                removeUnderrunTimer();
                break;
        }
    }

    private void startUnderrunTimer(@Nonnull final TrackInfo trackInfo) {
        // A second BUFFERING while a timer is running neither recounts nor restarts it.
        if (mUnderrunTimer == null) {
            TrackMetricFactory.PLAYBACK_UNDERRUN_COUNT
                    .recordUnqualifiedOccurrence()
                    .recordQualifiedOccurrence(trackInfo);
            mUnderrunTimer = TrackMetricFactory.PLAYBACK_UNDERRUN_DURATION.createQualified(trackInfo);
            metricsRecorder.startTimer(mUnderrunTimer);
        }
    }

    private void endUnderrunTimer() {
        if (mUnderrunTimer != null) {
            metricsRecorder.stopTimer(mUnderrunTimer);
            mUnderrunTimer = null;
        }
    }

    private void removeUnderrunTimer() {
        if (mUnderrunTimer != null) {
            metricsRecorder.removeTimer(mUnderrunTimer);
            mUnderrunTimer = null;
        }
    }
}
