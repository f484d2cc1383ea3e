// Stand-in for the device metrics client library (outside code): network, codec, HTTP and the
// pipeline of each priority and channel.
package com.amazon.client.metrics.common.configuration;

import com.amazon.client.metrics.common.batch.creator.PriorityChannelPair;

import java.util.Map;

public class MetricsConfiguration {
    private final MetricsNetworkConfiguration networkConfiguration;
    private final CodecConfiguration codecConfiguration;
    private final HttpConfiguration httpConfiguration;
    private final Map<PriorityChannelPair, BatchPipelineConfiguration> batchPipelines;

    public MetricsConfiguration(MetricsNetworkConfiguration networkConfiguration, CodecConfiguration codecConfiguration,
                                HttpConfiguration httpConfiguration,
                                Map<PriorityChannelPair, BatchPipelineConfiguration> batchPipelines) {
        this.networkConfiguration = networkConfiguration;
        this.codecConfiguration = codecConfiguration;
        this.httpConfiguration = httpConfiguration;
        this.batchPipelines = batchPipelines;
    }
}
