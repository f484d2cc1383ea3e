package amazon.speech.synchronizedsimclient;

import com.amazon.alexa.flexiblemetrics.api.IMetric;
import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;

/**
 * Averages a collection of double values and converts them into metrics.
 */
public abstract class MetricAverager {
  /**
   * A batch size of zero or less never equals the incremented count, so record is then never
   * called.
   */
  private final int batchSize;
  private final IMetricsRecorder metricsRecorder;
  private final IMetric metric;
  /**
   * Sum and count hold only the values of the current, unfinished batch; values left in a partial
   * batch are never recorded.
   */
  private double currentSum = 0;
  private long numBatched = 0;

  /**
   * Constructor. Override this and provide a meaningful concrete implementation.
   * @param batchSize number of values to be counted before each calculated average is recording.
   * @param metricsRecorder the metricsRecorder to which the metric will be sent.
   * @param metric the underlying IMetric to be used for analytic name.
   */
  MetricAverager(int batchSize, IMetricsRecorder metricsRecorder, IMetric metric) {
    this.batchSize = batchSize;
    this.metricsRecorder = metricsRecorder;
    this.metric = metric;
  }

  /**
   * Constructor. Override this and provide a meaningful concrete implementation.
   * @param metricsRecorder the metricsRecorder to which the metric will be sent.
   * @param metric the underlying IMetric to be used for analytic name.
   */
  public MetricAverager(IMetricsRecorder metricsRecorder, IMetric metric) {
    // Defaults to batches of 100 values, so each recorded average covers 100 calls to countValue.
    this(100, metricsRecorder, metric);
  }

  /**
   * Increments this counter by the supplied value.
   * @param value the value to be counted.
   */
  public synchronized void countValue(double value) {
    currentSum += value;
    ++numBatched;
    // Example with batchSize 4 and values 1, 2, 3, 6: sum 12, recorded average 3.0.
    if (numBatched == batchSize) {
      record(metricsRecorder, metric, currentSum / (1.0 * batchSize));
      // Resetting after record starts the next batch from empty, so batches never overlap.
      currentSum = 0;
      numBatched = 0;
    }
  }

  /**
   * Abstract recording method.
   * @param metricsRecorder the metricsRecorder.
   * @param metric the IMetric.
   * @param calculatedAverage the calculated average of the batched double values
   */
  protected abstract void record(IMetricsRecorder metricsRecorder,
                                 IMetric metric,
                                 double calculatedAverage);
}
