/*
 * Bridges the SDK's metric-recorder callback to a plain Java recorder. Each event goes to the
 * JavaMetricRecorder given at construction and is then deleted.
 */
package com.amazon.timesequencebuilder.server.avssdk;

import com.amazon.alexaclientsdk.avscommon.utils.metrics.MetricEvent;
import com.amazon.alexaclientsdk.avscommon.utils.metrics.MetricRecorderInterface;

public class MetricRecorderProxy extends MetricRecorderInterface {
    private final JavaMetricRecorder javaMetricRecorder;

    public MetricRecorderProxy(JavaMetricRecorder javaMetricRecorder) {
        this.javaMetricRecorder = javaMetricRecorder;
    }

    @Override
    public void recordMetric(MetricEvent metricEvent) {
        javaMetricRecorder.recordMetric(metricEvent);
        // The delete runs only after the delegate returns, so a delegate must read everything it
        // needs during the call and must not keep the event.
        metricEvent.delete();
    }

    public interface JavaMetricRecorder {
        void recordMetric(MetricEvent metricEvent);
    }
}
