package com.amazon.minerva.client.api;

/**
 * The Minerva metrics client: records metric events and keeps them for upload.
 */
public interface AmazonMinerva {
    /** Checks the event against its schema rules and keeps it, or refuses it. */
    void record(MetricEvent metricEvent);

    /** Writes the kept events to the upload files and schedules their upload. */
    void shutdown();
}
