package com.amazon.alexa.flexiblemetrics.api;

/**
 * What the program records metrics through; each call reaches every publisher of the recorder.
 */
public interface IMetricsRecorder {
    void recordCount(IMetric metric, double count);

    /** Same as a count of 1. */
    void recordOccurrence(IMetric metric);

    /**
     * The time has already been measured by the caller, so no timer needs to run.
     */
    void recordTimerEvent(IMetric metric, long elapsedTimeMS);

    /**
     * Starts a timer under the metric's key; stopTimer or removeTimer ends it.
     */
    void startTimer(IMetric metric);

    /** Stops a running timer and reports its time. */
    void stopTimer(IMetric metric);

    /** Drops a running timer without reporting it. */
    void removeTimer(IMetric metric);

    /** Drops the running timer, if any, and starts it again. */
    void cancelAndRestartTimer(IMetric metric);

    /** Reports the running timer, if any, and starts it again. */
    void stopAndRestartTimer(IMetric metric);
}
