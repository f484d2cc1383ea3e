/*
 * Turns one SDK metric event into recorder calls in two passes. The first pass sorts data points:
 * STRING points become shared metadata, while COUNTER and DURATION points become metrics. The
 * second pass records each metric with all of that metadata. For example, points source=x
 * (STRING), count=3 (COUNTER) and latency=120 (DURATION) give recordCount(count, 3.0) and
 * recordTimerEvent(latency, 120), and each call carries {source: x}.
 */
package com.amazon.timesequencebuilder.server.metrics;

import android.util.Log;

import com.amazon.alexa.flexiblemetrics.api.IMetricWithMetadata;
import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexaclientsdk.avscommon.utils.metrics.DataPoint;
import com.amazon.alexaclientsdk.avscommon.utils.metrics.DataPointVector;
import com.amazon.alexaclientsdk.avscommon.utils.metrics.DataType;
import com.amazon.alexaclientsdk.avscommon.utils.metrics.MetricEvent;
import com.amazon.timesequencebuilder.server.avssdk.MetricRecorderProxy;
import com.amazon.timesequencebuilder.server.utils.LogTag;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter that listens to metrics being recorded by AVS and delegates them to a metrics recorder.
 */
public class AVSMetricsAdapter implements MetricRecorderProxy.JavaMetricRecorder {
    private static final String TAG = LogTag.forClass(AVSMetricsAdapter.class);
    private final IMetricsRecorder metricsRecorder;

    public AVSMetricsAdapter(IMetricsRecorder metricsRecorder) {
        this.metricsRecorder = metricsRecorder;
    }

    @Override
    public void recordMetric(MetricEvent metricEvent) {
        DataPointVector dataPoints = metricEvent.getDataPoints();
        List<AvsFmlMetric> avsFmlMetrics = new ArrayList<>();
        // The defaults are copied into a mutable map first, so a STRING point with the same name
        // overrides a default. Among duplicate STRING names, the last point wins.
        Map<String, String> metadata = new HashMap<>(getDefaultMetadata());
        for (int i = 0; i < dataPoints.size(); i++) {
            DataPoint dp = dataPoints.get(i);
            if (dp.getDataType() == DataType.STRING) {
                metadata.put(dp.getName(), dp.getValue());
            }
            if (dp.getDataType() == DataType.COUNTER || dp.getDataType() == DataType.DURATION) {
                avsFmlMetrics.add(new AvsFmlMetric(dp.getName(), dp.getValue(), dp.getDataType()));
            }
        }

        // Recording waits until every point is scanned, so each metric gets all the string
        // metadata, even from points that come after it.
        for (AvsFmlMetric metric : avsFmlMetrics) {
            metric.withMetadata(metadata)
                .record(metricsRecorder);
        }
    }

    /**
     * Subclasses can override this to add metadata to every metric. The base version adds none.
     */
    protected Map<String, String> getDefaultMetadata() {
        return ImmutableMap.of();
    }

    static class AvsFmlMetric implements IMetricWithMetadata {
        private final String metricKey;
        private final String value;
        private final DataType dataType;
        private final Map<String, String> metadata = new HashMap<>();

        public AvsFmlMetric(String key, String value, DataType dataType) {
            metricKey = key;
            this.value = value;
            this.dataType = dataType;
        }

        public AvsFmlMetric withMetadata(Map<String, String> metadata) {
            // Copies the entries into this metric's own map, so later changes to the shared map do
            // not reach metrics that are already built.
            this.metadata.putAll(metadata);
            return this;
        }

        @Override
        public String getKey() {
            return metricKey;
        }

        @Override
        public Map<String, String> getMetadata() {
            return metadata;
        }

        public void record(IMetricsRecorder metricsRecorder) {
            switch(dataType) {
                case STRING:
                    Log.e(TAG, "Cannot record STRING type datapoint");
                    break;
                case COUNTER:
                    // A value that is not a number throws NumberFormatException, and that
                    // exception leaves recordMetric with no catch.
                    metricsRecorder.recordCount(this, Double.parseDouble(value));
                    break;
                case DURATION:
                    // Long.parseLong accepts only whole numbers, so a duration such as "1.5"
                    // throws here.
                    metricsRecorder.recordTimerEvent(this, Long.parseLong(value));
                    break;
                default:
                    Log.e(TAG, "Unrecognized DataType, not recording: " + dataType);
            }
        }
    }
}
