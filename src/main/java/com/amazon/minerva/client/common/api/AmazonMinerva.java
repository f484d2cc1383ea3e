package com.amazon.minerva.client.common.api;

/**
 * The platform-neutral Minerva client: records events through the client of the platform.
 */
public interface AmazonMinerva {
    /**
     * Records through the client of the platform the app runs on.
     */
    void record(MetricEvent metricEvent);
}
