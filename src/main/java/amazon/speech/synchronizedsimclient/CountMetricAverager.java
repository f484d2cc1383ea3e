package amazon.speech.synchronizedsimclient;

import com.amazon.alexa.flexiblemetrics.api.IMetric;
import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;

/**
 * Records the average of each batch of values as a count.
 */
class CountMetricAverager extends MetricAverager {
    CountMetricAverager(IMetricsRecorder metricsRecorder, IMetric metric) {
        super(metricsRecorder, metric);
    }

    @Override
    protected void record(IMetricsRecorder metricsRecorder, IMetric metric, double calculatedAverage) {
        // The average goes through unrounded as a double, unlike TimeMetricAverager, which rounds
        // it to a whole number.
        metricsRecorder.recordCount(metric, calculatedAverage);
    }
}
