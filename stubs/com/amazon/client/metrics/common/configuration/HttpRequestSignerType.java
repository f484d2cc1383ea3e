// Stand-in for the device metrics client library (outside code): how upload requests are signed.
package com.amazon.client.metrics.common.configuration;

public enum HttpRequestSignerType {
    OAUTH
}
