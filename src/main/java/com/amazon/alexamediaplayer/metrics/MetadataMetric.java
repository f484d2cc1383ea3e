/*
 * A metric key with a mutable string map of metadata. Each withMetadata call adds entries to the
 * same map and returns this, so calls can be chained. getMetadata returns that map itself.
 */
package com.amazon.alexamediaplayer.metrics;

import com.amazon.alexa.flexiblemetrics.api.IMetricWithMetadata;

import java.util.HashMap;
import java.util.Map;

/**
 * A metric with a string Map metadata
 */
public class MetadataMetric implements IMetricWithMetadata {
    private final String metricKey;
    private final Map<String, String> metadata = new HashMap<>();

    public MetadataMetric(final String metricKey) {
        this.metricKey = metricKey;
    }

    public MetadataMetric withMetadata(final Map<String, String> metadata) {
        // Entries with keys already present are overwritten.
        this.metadata.putAll(metadata);
        return this;
    }

    public MetadataMetric withMetadata(final String key, final String value) {
        metadata.put(key, value);
        return this;
    }

    @Override
    public Map<String, String> getMetadata() {
        return metadata;
    }

    @Override
    public String getKey() {
        return metricKey;
    }
}
