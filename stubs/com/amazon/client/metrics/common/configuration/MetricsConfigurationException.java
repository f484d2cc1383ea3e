// Stand-in for the device metrics client library (outside code): a configuration that cannot be used.
package com.amazon.client.metrics.common.configuration;

public class MetricsConfigurationException extends Exception {
    public MetricsConfigurationException(String message) {
        super(message);
    }
}
