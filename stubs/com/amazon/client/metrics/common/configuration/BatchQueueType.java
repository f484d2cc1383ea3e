// Stand-in for the device metrics client library (outside code): where a pipeline queues batches.
package com.amazon.client.metrics.common.configuration;

public enum BatchQueueType {
    VOLATILE,
    NON_VOLATILE
}
