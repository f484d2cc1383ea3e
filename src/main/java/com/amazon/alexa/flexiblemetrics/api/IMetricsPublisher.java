package com.amazon.alexa.flexiblemetrics.api;

/**
 * A sink of metrics: counts, timer events and running timers, by metric key.
 */
public interface IMetricsPublisher {
    /**
     * eventName is the recorded metric's key. Counts are doubles, so fractions pass.
     */
    void reportCount(String eventName, double count);

    void reportTimerEvent(String eventName, long elapsedTimeMS);

    void reportTimerStarted(String eventName);

    void reportTimerStopped(String eventName);

    void removeTimer(String eventName);
}
