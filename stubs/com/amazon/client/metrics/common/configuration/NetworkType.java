// Stand-in for the device metrics client library (outside code): networks an upload may use.
package com.amazon.client.metrics.common.configuration;

public enum NetworkType {
    WIFI,
    ETHERNET
}
