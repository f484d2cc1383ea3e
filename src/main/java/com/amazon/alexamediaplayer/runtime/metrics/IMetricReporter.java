package com.amazon.alexamediaplayer.runtime.metrics;

/**
 * Contract for latency metrics bounded by start and end events, and for counters per event.
 */
public interface IMetricReporter {
    public void initLatencyMetric(String startEvent, String endEvent);
    public void recordLatencyMetric(String metricName, String startEventName);
    public void recordCounterMetric(String metricName, String eventName);
}
