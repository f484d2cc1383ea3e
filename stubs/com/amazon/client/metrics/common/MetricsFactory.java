// Stand-in for the device metrics client library (outside code): creates and records events.
package com.amazon.client.metrics.common;

public interface MetricsFactory {
    MetricEvent createMetricEvent(String program, String source);

    MetricEvent createConcurrentMetricEvent(String program, String source);

    void record(MetricEvent event);

    void record(MetricEvent event, Priority priority, Channel channel);
}
