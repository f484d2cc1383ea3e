// Stand-in for the device metrics client library (outside code): settings of one batch pipeline.
package com.amazon.client.metrics.common.configuration;

public abstract class BatchPipelineConfiguration {
}
