// Stand-in for the device metrics client library (outside code): queue, batch and send settings
// of one pipeline.
package com.amazon.client.metrics.common.configuration;

public class MetricsBatchPipelineConfiguration extends BatchPipelineConfiguration {
    private final BatchQueueType queueType;
    private final String directoryPrefix;
    private final long batchOpenLimitMs;
    private final long batchCheckIntervalMs;
    private final int maxQueueEntries;
    private final int maxBatchEntries;
    private final int maxQueueBytes;
    private final int maxBatchBytes;
    private final long enqueuedExpiryMs;
    private final long enqueuedCheckIntervalMs;
    private final long transmissionIntervalMs;
    private final BatchTransmitterType transmitterType;

    /**
     * Only stores the twelve settings in this stub: no value is checked or read back, so none of
     * them limits or times anything.
     */
    public MetricsBatchPipelineConfiguration(BatchQueueType queueType, String directoryPrefix, long batchOpenLimitMs,
                                             long batchCheckIntervalMs, int maxQueueEntries, int maxBatchEntries,
                                             int maxQueueBytes, int maxBatchBytes, long enqueuedExpiryMs,
                                             long enqueuedCheckIntervalMs, long transmissionIntervalMs,
                                             BatchTransmitterType transmitterType) {
        this.queueType = queueType;
        this.directoryPrefix = directoryPrefix;
        this.batchOpenLimitMs = batchOpenLimitMs;
        this.batchCheckIntervalMs = batchCheckIntervalMs;
        this.maxQueueEntries = maxQueueEntries;
        this.maxBatchEntries = maxBatchEntries;
        this.maxQueueBytes = maxQueueBytes;
        this.maxBatchBytes = maxBatchBytes;
        this.enqueuedExpiryMs = enqueuedExpiryMs;
        this.enqueuedCheckIntervalMs = enqueuedCheckIntervalMs;
        this.transmissionIntervalMs = transmissionIntervalMs;
        this.transmitterType = transmitterType;
    }
}
