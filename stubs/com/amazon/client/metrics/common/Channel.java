// Stand-in for the device metrics client library (outside code): upload channel of an event.
package com.amazon.client.metrics.common;

public enum Channel {
    ANONYMOUS
}
