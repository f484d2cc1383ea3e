package com.amazon.alexa.flexiblemetrics.api;

import java.util.Map;

/**
 * A metric that carries string metadata to the publishers that support it.
 */
public interface IMetricWithMetadata extends IMetric {
    /**
     * May return null; the recorder then sends the plain calls.
     */
    Map<String, String> getMetadata();
}
