// Stand-in for the third-party device metrics client library (outside code): a factory that
// records nothing.
package com.amazon.client.metrics.thirdparty;

public class NullMetricsFactory implements MetricsFactory {
    @Override
    public MetricEvent createMetricEvent(String program, String source) {
        return new MetricEvent(program, source);
    }

    @Override
    public void record(MetricEvent event) {
    }
}
