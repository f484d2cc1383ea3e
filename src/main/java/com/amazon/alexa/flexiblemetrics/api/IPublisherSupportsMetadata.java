package com.amazon.alexa.flexiblemetrics.api;

import java.util.Map;

/**
 * A publisher that also takes the metadata of an {@link IMetricWithMetadata}.
 */
public interface IPublisherSupportsMetadata extends IMetricsPublisher {
    /**
     * Used instead of the plain form only when the metric's metadata is non-null.
     */
    void reportCount(String eventName, double count, Map<String, String> metadata);

    void reportTimerEvent(String eventName, long elapsedTimeMS, Map<String, String> metadata);

    void reportTimerStopped(String eventName, Map<String, String> metadata);
}
