/*
 * Supplies the metrics recorder, which publishes through a log publisher at info level. initialize
 * must run first to build the underlying provider. Before that, getMetricsRecorder logs an error
 * and returns null, so callers must handle null.
 */
package com.amazon.timesequencebuilder.server.metrics;

import android.util.Log;

import com.amazon.alexa.flexiblemetrics.LogMetricsPublisher;
import com.amazon.alexa.flexiblemetrics.MetricsRecorderProvider;
import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorderProvider;
import com.amazon.timesequencebuilder.server.utils.LogTag;
import com.google.common.collect.ImmutableList;

public class MetricsComponentProvider implements IMetricsRecorderProvider {
    private static final String TAG = LogTag.forClass(MetricsComponentProvider.class);
    private IMetricsRecorderProvider metricsRecorderProvider;

    public void initialize() {
        LogMetricsPublisher metricsPublisher = new LogMetricsPublisher(Log.INFO);
        metricsRecorderProvider = new MetricsRecorderProvider(ImmutableList.of(metricsPublisher));
    }

    @Override
    public synchronized IMetricsRecorder getMetricsRecorder() {
        // A null provider means initialize has not run. No recorder is created lazily here.
        if (metricsRecorderProvider == null) {
            Log.e(TAG, "Not initialized!");
            return null;
        }
        return metricsRecorderProvider.getMetricsRecorder();
    }

}
