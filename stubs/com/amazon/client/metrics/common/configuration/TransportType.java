// Stand-in for the device metrics client library (outside code): how batches are sent.
package com.amazon.client.metrics.common.configuration;

public enum TransportType {
    HTTP
}
