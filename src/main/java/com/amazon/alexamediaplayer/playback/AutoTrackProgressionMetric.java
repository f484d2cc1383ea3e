/*
 * Times the automatic progression from one track to the next. A FINISHED track state starts a pair
 * of timers: one keyed by device interface, and one under a shared key that carries the interface
 * as an annotation. Each timer passes through the whole-home-audio transformer. BUFFERING during a
 * progression starts a second pair of timers, and PLAYING stops whichever pairs are running. If
 * the player goes IDLE first, the running timers are removed rather than stopped. The two boolean
 * flags are the only record of which timer pairs are live.
 */
package com.amazon.alexamediaplayer.playback;

import com.amazon.alexa.flexiblemetrics.api.IMetric;
import com.amazon.alexa.flexiblemetrics.api.IMetricWithMetadata;
import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.PlayerState;
import com.amazon.alexamediaplayer.PlayerStateChangeListener;
import com.amazon.alexamediaplayer.StateBag;
import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.TrackState;
import com.amazon.alexamediaplayer.TrackStateChangeListener;
import com.amazon.alexamediaplayer.api.DeviceInterface;
import com.amazon.alexamediaplayer.avscomponent.audioplayer.AbstractAudioPlayerListener;
import com.amazon.alexamediaplayer.metrics.WHAMetricTransformer;
import com.amazon.alexamediaplayer.util.AMPLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Listens for player state and track state changes, and records timers for the the
 * following metrics related to auto progression latency:
 *   - Auto progression latency (time spent in the {@linkplain TrackState.FINISHED} track state)
 *   - Buffering duration (duration of a single buffer period spent in the {@linkplain TrackState.BUFFERING} track state)
 *
 */
public class AutoTrackProgressionMetric extends AbstractAudioPlayerListener implements PlayerStateChangeListener, TrackStateChangeListener {
    private static final String TAG = AMPLogger.tagForClass(AutoTrackProgressionMetric.class);
    /**
     * When MainPlayer.PREBUFF is set, this suffix is appended to every key and annotation, so
     * prebuffering runs are reported separately.
     */
    private static final String PREBUFFER_TAG = MainPlayer.PREBUFF ? "_PreBuffering" : "";
    private static final String METRIC_PREFIX = "AutoProgressionLatency";
    private static final String BUFFERING_TAG = "BufferingDuration_";

    private final IMetricsRecorder mMetricsManager;
    private final WHAMetricTransformer mMetricTransformer;
    private boolean mInProgression = false;
    private boolean mBuffering = false;
    /**
     * The started metric objects are kept so that stop and remove act on the same instances passed
     * to startTimer.
     */
    private IMetric mTotalProgressionMetric, mTotalProgressionMinervaMetric, mBufferingDurationMetric, mBufferingDurationMinervaMetric;

    /**
     * Constructor taking the metrics recorder and the WHA metric transformer.
     *
     * @param metricsManager an IMetricsRecorder
     * @param whaMetricTransformer a WHAMetricTransformer
     */
    AutoTrackProgressionMetric(IMetricsRecorder metricsManager, WHAMetricTransformer whaMetricTransformer) {
        mMetricsManager = metricsManager;
        mMetricTransformer = whaMetricTransformer;
    }

    /**
     * Constructor.
     */
    public AutoTrackProgressionMetric(IMetricsRecorder metricsManager) {
        // Uses the shared transformer from WHAMetricTransformer.get().
        this(metricsManager, WHAMetricTransformer.get());
    }

    @Override
    public void onTrackStateChange(TrackState trackState, TrackState previousTrackState, StateBag stateBag) {
        switch (trackState) {
            case FINISHED:
                // Entering FINISHED marks a progression, which is what lets BUFFERING and PLAYING
                // take part in timing.
                mInProgression = true;

                TrackInfo trackInfo = stateBag.getTrackInfo();

                // For an interface named Foo with PREBUFF off, the key is
                // AutoProgressionLatency_Foo; the transformer may change the metric for
                // whole-home-audio tracks.
                mTotalProgressionMetric = mMetricTransformer.transformIfWHA(
                        new AutoProgressionMetric(trackInfo.getDeviceInterface()),
                        trackInfo
                        );

                mTotalProgressionMinervaMetric = mMetricTransformer.transformIfWHA(
                        new AutoProgressionMinervaMetric(trackInfo.getDeviceInterface()),
                        trackInfo
                        );

                mMetricsManager.startTimer(mTotalProgressionMetric);
                mMetricsManager.startTimer(mTotalProgressionMinervaMetric);
                break;
            case BUFFERING:
                // Buffering is timed only inside a progression; a BUFFERING state at any other
                // time is ignored.
                if (mInProgression) {
                    mBuffering = true;
                    trackInfo = stateBag.getTrackInfo();
                    mBufferingDurationMetric = mMetricTransformer.transformIfWHA(
                            new TrackProgressionBufferingMetric(trackInfo.getDeviceInterface()),
                            trackInfo
                            );
                    mMetricsManager.startTimer(mBufferingDurationMetric);
                    mBufferingDurationMinervaMetric = mMetricTransformer.transformIfWHA(
                            new TrackProgressionBufferingMinervaMetric(trackInfo.getDeviceInterface()),
                            trackInfo
                            );
                    mMetricsManager.startTimer(mBufferingDurationMinervaMetric);
                }
                break;
            case PLAYING:
                // PLAYING ends both the progression timers and, if one is open, the buffering
                // period, and clears the flags so a later PLAYING stops nothing.
                if (mInProgression) {
                    mMetricsManager.stopTimer(mTotalProgressionMetric);
                    mMetricsManager.stopTimer(mTotalProgressionMinervaMetric);
                    mInProgression = false;
                }
                if (mBuffering) {
                    mMetricsManager.stopTimer(mBufferingDurationMetric);
                    mMetricsManager.stopTimer(mBufferingDurationMinervaMetric);
                    mBuffering = false;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(PlayerState state, PlayerState previousState, StateBag playerBag) {
        // Going IDLE drops any running timers through removeTimer instead of stopping them, and
        // resets the flags for the next progression.
        if (state == PlayerState.IDLE) {
            if (mInProgression) {
                mMetricsManager.removeTimer(mTotalProgressionMetric);
                mMetricsManager.removeTimer(mTotalProgressionMinervaMetric);
                mInProgression = false;
            }
            if (mBuffering) {
                mMetricsManager.removeTimer(mBufferingDurationMetric);
                mMetricsManager.removeTimer(mBufferingDurationMinervaMetric);
                mBuffering = false;
            }
        }
    }

    /**
     * Represents the latency between the {@linkplain TrackState.FINISHED} state of the previous
     * track and the {@linkplain TrackState.PLAYING} state entered with the new track.
     */
    static class AutoProgressionMetric implements IMetric {
        private final String mKey;

        AutoProgressionMetric(DeviceInterface dt) {
            // Example: for interface Foo with PREBUFF on, the key is
            // AutoProgressionLatency_Foo_PreBuffering.
            mKey = METRIC_PREFIX + '_' + dt.getName() + PREBUFFER_TAG;
        }

        @Override
        public String getKey() {
            return mKey;
        }
    }

    static class AutoProgressionMinervaMetric implements IMetricWithMetadata {
        /**
         * Both metadata metrics use the same key, AutoProgressionLatency_Minerva; the Annotation
         * entry carries the detail that tells them apart.
         */
        private static final String METRIC_KEY = METRIC_PREFIX + '_' + "Minerva";
        private static final String ANNOTATION_TAG = "Annotation";
        private final String mKey;
        private final Map<String, String> metaData;

        AutoProgressionMinervaMetric(DeviceInterface dt) {
            mKey = METRIC_KEY;
            metaData = new HashMap<>();
            // For interface Foo with PREBUFF off, the annotation is Foo.
            metaData.put(ANNOTATION_TAG, dt.getName() + PREBUFFER_TAG);

        }

        @Override
        public String getKey() {
            return mKey;
        }

        @Override
        public Map<String, String> getMetadata() {
            return metaData;
        }
    }

    /**
     * Represents the duration spent buffering after the {@linkplain TrackState.FINISHED} state
     * while a track progression is in progress.
     */
    static class TrackProgressionBufferingMetric implements IMetric {

        private final String mKey;

        TrackProgressionBufferingMetric(DeviceInterface dt) {
            // For interface Foo with PREBUFF off, the key is
            // AutoProgressionLatency_BufferingDuration_Foo.
            mKey = METRIC_PREFIX + '_' + BUFFERING_TAG +  dt.getName() + PREBUFFER_TAG;
        }

        @Override
        public String getKey() {
            return mKey;
        }
    }

    static class TrackProgressionBufferingMinervaMetric implements IMetricWithMetadata {
        private static final String METRIC_KEY = METRIC_PREFIX + '_' + "Minerva";
        private static final String ANNOTATION_TAG = "Annotation";
        private final String mKey;
        private final Map<String, String> metaData;

        TrackProgressionBufferingMinervaMetric(DeviceInterface dt) {
            mKey = METRIC_KEY;
            metaData = new HashMap<>();
            // Shares its key with AutoProgressionMinervaMetric; the BufferingDuration_ prefix in
            // the annotation, as in BufferingDuration_Foo, separates the two.
            metaData.put(ANNOTATION_TAG, BUFFERING_TAG + dt.getName() + PREBUFFER_TAG);

        }

        @Override
        public String getKey() {
            return mKey;
        }

        @Override
        public Map<String, String> getMetadata() {
            return metaData;
        }
    }
}
