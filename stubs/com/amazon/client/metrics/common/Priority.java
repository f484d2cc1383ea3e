// Stand-in for the device metrics client library (outside code): upload priority of an event.
package com.amazon.client.metrics.common;

public enum Priority {
    NORMAL,
    HIGH
}
