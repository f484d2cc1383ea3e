// Stand-in for the device metrics client library (outside code): how batches are encoded.
package com.amazon.client.metrics.common.configuration;

public enum CodecType {
    PROTOCOL_BUFFERS
}
