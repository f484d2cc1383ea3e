// Stand-in for the device metrics client library (outside code): when a pipeline sends its batches.
package com.amazon.client.metrics.common.configuration;

public enum BatchTransmitterType {
    PERIODIC,
    URGENT
}
