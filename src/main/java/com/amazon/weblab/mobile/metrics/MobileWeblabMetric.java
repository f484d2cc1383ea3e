/*
 * Adapter that forwards counter and string calls to a wrapped metrics library event, and exposes
 * that event as a plain Object through getMetric.
 */
package com.amazon.weblab.mobile.metrics;

import com.amazon.client.metrics.common.MetricEvent;

class MobileWeblabMetric implements IMobileWeblabMetric {
    private final MetricEvent mMetricEvent;

    MobileWeblabMetric(MetricEvent metricEvent) {
        mMetricEvent = metricEvent;
    }

    @Override
    public Object getMetric() {
        return mMetricEvent;
    }

    @Override
    public void incrementCounter(String name, double amount) {
        mMetricEvent.incrementCounter(name, amount);
    }

    @Override
    public void addString(String name, String value) {
        mMetricEvent.addString(name, value);
    }
}
