/*
 * Times media playback with two recorder timers per playing stretch. One timer is keyed per device
 * interface name. The other uses one fixed key and carries the interface name as "Annotation"
 * metadata. Entering PLAYING starts both timers, unless the track info is an AudioPlayerTrackInfo
 * or RalphAudioPlayerTrackInfo. Each progress update calls stopAndRestartTimer on them, and any
 * other state stops them. The two metric fields are the state shared between the listener methods;
 * null means no timer is running, and both metrics pass through the WHAMetricTransformer with the
 * track info before use.
 */
package com.amazon.alexamediaplayer.playback;

import com.amazon.alexa.flexiblemetrics.api.IMetric;
import com.amazon.alexa.flexiblemetrics.api.IMetricWithMetadata;
import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.StateBag;
import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.TrackState;
import com.amazon.alexamediaplayer.TrackStateChangeListener;
import com.amazon.alexamediaplayer.api.DeviceInterface;
import com.amazon.alexamediaplayer.avscomponent.audioplayer.AudioPlayerTrackInfo;
import com.amazon.alexamediaplayer.avscomponent.audioplayer.RalphAudioPlayerTrackInfo;
import com.amazon.alexamediaplayer.metrics.WHAMetricTransformer;

import java.util.HashMap;
import java.util.Map;

public class PlaybackTimeMetric implements TrackStateChangeListener, ProgressListener {

    private final IMetricsRecorder metricsRecorder;
    private final WHAMetricTransformer metricTransformer;
    /**
     * Set on the latest PLAYING transition that passed the type check, and cleared when a
     * non-PLAYING state stops it.
     */
    private IMetric metric;
    private IMetric minervaMetric;

    /**
     * Uses the transformer from WHAMetricTransformer.get(); the package constructor below lets a
     * caller supply another one.
     */
    public PlaybackTimeMetric(IMetricsRecorder metricsRecorder) {
        this(metricsRecorder, WHAMetricTransformer.get());
    }

    /* package */ PlaybackTimeMetric(
        final IMetricsRecorder metricsRecorder,
        final WHAMetricTransformer metricTransformer) {
        this.metricsRecorder = metricsRecorder;
        this.metricTransformer = metricTransformer;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onTrackStateChange(TrackState state, TrackState prevState, StateBag stateBag) {
        switch(state) {
            // Playback time is only measured while playing.
            case PLAYING:
                TrackInfo trackInfo = stateBag.getTrackInfo();
                // Track infos of these two types get no timers at all, so the later stop and
                // restart paths see null fields and do nothing.
                if (!(trackInfo instanceof AudioPlayerTrackInfo) && !(trackInfo instanceof RalphAudioPlayerTrackInfo)) {
                    metric =
                        metricTransformer.transformIfWHA(
                            new Metric(trackInfo.getDeviceInterface()),
                            trackInfo);
                    metricsRecorder.startTimer(metric);

                    minervaMetric =
                        metricTransformer.transformIfWHA(
                            new MinervaMetric(trackInfo.getDeviceInterface()),
                            trackInfo);
                    metricsRecorder.startTimer(minervaMetric);
                }
                break;
            // Any state but PLAYING ends the measurement. Nulling each field after stopping makes
            // a repeated stop, or a progress update that follows, do nothing.
            default:
                if (metric != null) {
                    metricsRecorder.stopTimer(metric);
                    metric = null;
                }
                if (minervaMetric != null) {
                    metricsRecorder.stopTimer(minervaMetric);
                    minervaMetric = null;
                }
                break;
        }
    }

    @Override
    public void onProgressUpdate(long currentPosition) {
        // Only timers that are running are restarted, so an update before the first PLAYING or
        // after a stop has no effect.
        if (metric != null) {
            metricsRecorder.stopAndRestartTimer(metric);
        }
        if (minervaMetric != null) {
            metricsRecorder.stopAndRestartTimer(minervaMetric);
        }
    }

    /**
     * Key is the prefix plus the interface name, so an interface named X gives
     * "MediaPlaybackTime_X": one metric name per content type.
     */
    static class Metric implements IMetric {

        private final String mKey;
        private final String METRIC_PREFIX = "MediaPlaybackTime_";

        Metric(DeviceInterface contentType) {
            mKey = METRIC_PREFIX + contentType.getName();
        }

        @Override
        public String getKey() {
            return mKey;
        }
    }

    /**
     * Keeps the key the same for all content types and moves the interface name into the metadata
     * map instead.
     */
    static class MinervaMetric implements IMetricWithMetadata {

        private final String mKey;
        private final String METRIC_PREFIX = "MediaPlaybackTime_Minerva";
        private final Map<String, String> metaData = new HashMap<String, String>();

        MinervaMetric(DeviceInterface contentType) {
            mKey = METRIC_PREFIX;
            metaData.put("Annotation", contentType.getName());
        }

        @Override
        public String getKey() {
            return mKey;
        }

        @Override
        public Map<String, String> getMetadata() {
            // Returns the map the constructor filled, not a copy.
            return metaData;
        }
    }
}
