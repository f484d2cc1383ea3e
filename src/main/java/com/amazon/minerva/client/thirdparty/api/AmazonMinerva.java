package com.amazon.minerva.client.thirdparty.api;

/**
 * The Android Minerva client: records metric events for upload.
 */
public interface AmazonMinerva {
    /**
     * Events may be dropped by compliance checks, schema rules or sampling.
     */
    void record(MetricEvent metricEvent);
}
