package com.amazon.alexamediaplayer.metrics;

import com.amazon.alexa.flexiblemetrics.api.IMetric;
import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;

/**
 * A MetricsRecorder which accumulates counts of metrics internally, sending them to an internal
 * {@link IMetricsRecorder} upon {@link #recordAndResetMetrics()} and resets accumulated counts to 0.
 */
@AllArgsConstructor
public class MetricsAccumulator {
    /**
     * Keys rely on the metrics' equals and hashCode; enum constants are compared by identity.
     */
    private final Map<IMetric, Double> metricCount = new HashMap<>();
    private final IMetricsRecorder metricsRecorder;

    public void setMetrics(final IMetric... metrics) {
        // Copies the varargs into a list so both overloads share one path.
        setMetrics(Lists.newArrayList(metrics));
    }

    public void setMetrics(final Iterable<IMetric> metrics) {
        for (final IMetric metric : metrics) {
            setMetric(metric);
        }
    }

    /**
     * Initialize the value for the metric
     *
     * @param metric metric to set the default count to 0
     */
    public void setMetric(final IMetric metric) {
        // Overwrites any accumulated value with zero.
        metricCount.put(metric, 0D);
    }

    /**
     * Set the current count for the metric
     *
     * @param metric metric to set the value for
     * @param value count for the metric
     */
    public void setMetric(final IMetric metric, final double value) {
        metricCount.put(metric, value);
    }

    /**
     * Increment the count for the metric by 1
     * @param metric metric to increment count for
     */
    public void incrementMetricCount(final IMetric metric) {
        incrementMetricCount(metric, 1D);
    }

    /**
     * Increment the count for metric by amount
     * @param metric metric to increment count for
     * @param amount delta to increase the count of metric by
     */
    public void incrementMetricCount(final IMetric metric, final double amount) {
        // A metric never set starts from zero, so its first increment equals amount.
        final double newValue = metricCount.containsKey(metric) ? amount + metricCount.get(metric) : amount;
        setMetric(metric, newValue);
    }

    /**
     * Records the current metric counts to the metrics recorder, then resets them
     */
    public void recordAndResetMetrics() {
        // Every held metric is recorded, including ones still at zero.
        for (final Map.Entry<IMetric, Double> entry : metricCount.entrySet()) {
            metricsRecorder.recordCount(entry.getKey(), entry.getValue());
        }

        // Reset happens only after all counts have been sent to the recorder.
        resetMetricCounts();
    }

    /**
     * Resets the current count of each held metric to 0.
     */
    public void resetMetricCounts() {
        // Keeps every key but zeroes its value, so the same metrics report again next cycle.
        setMetrics(metricCount.keySet());
    }
}
