package amazon.speech.synchronizedsimclient;

import com.amazon.alexa.flexiblemetrics.api.IMetric;
import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;

/**
 * Records the average of each batch of durations (milliseconds) as a timer event.
 */
class TimeMetricAverager extends MetricAverager {
    TimeMetricAverager(IMetricsRecorder metricsRecorder, IMetric metric) {
        super(metricsRecorder, metric);
    }

    @Override
    protected void record(IMetricsRecorder metricsRecorder, IMetric metric, double calculatedAverage) {
        // Timer events take a long, so the average is rounded to the nearest millisecond: 12.5
        // gives 13 and 12.4 gives 12.
        metricsRecorder.recordTimerEvent(metric, Math.round(calculatedAverage));
    }
}
