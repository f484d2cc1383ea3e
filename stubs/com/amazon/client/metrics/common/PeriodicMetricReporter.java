// Stand-in for the device metrics client library (outside code): events whose data is recorded
// once a period.
package com.amazon.client.metrics.common;

import java.util.concurrent.TimeUnit;

public interface PeriodicMetricReporter {
    MetricEvent createTrackedMetricEvent(String program, String source);

    void startRecordingPeriodically(long period, TimeUnit unit);
}
