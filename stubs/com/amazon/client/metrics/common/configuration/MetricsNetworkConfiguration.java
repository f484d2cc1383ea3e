// Stand-in for the device metrics client library (outside code): transport and allowed networks.
package com.amazon.client.metrics.common.configuration;

import java.util.Set;

public class MetricsNetworkConfiguration {
    private final TransportType transportType;
    private final Set<NetworkType> networkTypes;

    public MetricsNetworkConfiguration(TransportType transportType, Set<NetworkType> networkTypes) {
        this.transportType = transportType;
        this.networkTypes = networkTypes;
    }
}
