/*
 * Times how long audio-player tracks stay in PLAYING, through the given metrics recorder. A state
 * change to PLAYING with AudioPlayerTrackInfo starts a timer, and any other state stops it. Each
 * progress update in between stops and restarts the same timer, so the elapsed time is reported in
 * slices. The runningMetric field links the two callbacks and is null whenever this class holds no
 * timer.
 */
package com.amazon.alexamediaplayer.metrics;

import com.amazon.alexa.flexiblemetrics.api.IMetric;
import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.StateBag;
import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.TrackState;
import com.amazon.alexamediaplayer.TrackStateChangeListener;
import com.amazon.alexamediaplayer.avscomponent.audioplayer.AudioPlayerTrackInfo;
import com.amazon.alexamediaplayer.playback.ProgressListener;

/**
 * Records the timer metric for the time an audio stream plays on AMP.
 * The timer runs while the track is PLAYING and is restarted on each progress update.
 */
public class AudioPlaybackTimeMetric implements TrackStateChangeListener, ProgressListener {

    static class Metric implements IMetric {
        private static final String METRIC_KEY = "AudioPlaybackTime";

        @Override
        public String getKey() {
            return METRIC_KEY;
        }
    }

    private final IMetricsRecorder metricsRecorder;
    private final WHAMetricTransformer metricTransformer;

    private IMetric runningMetric;

    /**
     * Uses the transformer returned by WHAMetricTransformer.get(); the package-private constructor
     * lets a caller pass its own transformer.
     */
    public AudioPlaybackTimeMetric(final IMetricsRecorder metricsRecorder) {
        this(metricsRecorder, WHAMetricTransformer.get());
    }

    AudioPlaybackTimeMetric(final IMetricsRecorder metricsRecorder, final WHAMetricTransformer metricTransformer) {
        this.metricsRecorder = metricsRecorder;
        this.metricTransformer = metricTransformer;
    }

    @Override
    public void onTrackStateChange(final TrackState trackState, final TrackState previousState, final StateBag bag) {
        switch (trackState) {
            case PLAYING:
                final TrackInfo trackInfo = bag.getTrackInfo();
                if (trackInfo instanceof AudioPlayerTrackInfo) {
                    runningMetric = new Metric();
                    // The transformer may return a different metric object, so the returned one is
                    // stored; later stop and restart calls then use the same metric that started
                    // the timer.
                    runningMetric = metricTransformer.transformIfWHA(runningMetric, trackInfo);
                    metricsRecorder.startTimer(runningMetric);
                }
                break;
            default:
                // PLAYING with other track info never sets the field, so the null check keeps
                // stopTimer from being called for a timer this class did not start.
                if (runningMetric != null) {
                    metricsRecorder.stopTimer(runningMetric);
                    runningMetric = null;
                }
                break;
        }
    }

    @Override
    public void onProgressUpdate(final long progress) {
        // Progress before any audio-player PLAYING, or after a stop, is ignored.
        if (runningMetric != null){
            metricsRecorder.stopAndRestartTimer(runningMetric);
        }
    }
}
