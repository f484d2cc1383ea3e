/*
 * Hands out the recorder that callers report their metrics through.
 */
package com.amazon.alexa.flexiblemetrics.api;

public interface IMetricsRecorderProvider {
    IMetricsRecorder getMetricsRecorder();
}
