/*
 * Builds a metrics configuration with two batch pipelines, both on the anonymous channel. Normal
 * priority uses a non-volatile queue with periodic transmission, and high priority uses a volatile
 * queue with urgent transmission. Instances come from the Lombok builder, which requires a
 * non-null directory prefix and collects network types one at a time. Each createConfiguration
 * call makes new configuration objects from the same prefix and network set. The HTTP settings use
 * OAuth request signing with two endpoints.
 */
package com.amazon.alexa.flexiblemetrics.dcm;

import com.amazon.client.metrics.common.Channel;
import com.amazon.client.metrics.common.Priority;
import com.amazon.client.metrics.common.batch.creator.PriorityChannelPair;
import com.amazon.client.metrics.common.configuration.BatchPipelineConfiguration;
import com.amazon.client.metrics.common.configuration.BatchQueueType;
import com.amazon.client.metrics.common.configuration.BatchTransmitterType;
import com.amazon.client.metrics.common.configuration.CodecConfiguration;
import com.amazon.client.metrics.common.configuration.CodecType;
import com.amazon.client.metrics.common.configuration.HttpConfiguration;
import com.amazon.client.metrics.common.configuration.HttpRequestSignerType;
import com.amazon.client.metrics.common.configuration.MetricsBatchPipelineConfiguration;
import com.amazon.client.metrics.common.configuration.MetricsConfiguration;
import com.amazon.client.metrics.common.configuration.MetricsConfigurationException;
import com.amazon.client.metrics.common.configuration.MetricsNetworkConfiguration;
import com.amazon.client.metrics.common.configuration.NetworkType;
import com.amazon.client.metrics.common.configuration.TransportType;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import lombok.Builder;
import lombok.NonNull;
import lombok.Singular;

/**
 * Factory for creation of a consistent DCM configuration
 */
@Builder
public class DCMConfigurationFactory {

    private static final String CODEC_CONFIG_VERSION = "1.0";

    private static final int MAX_QUEUE_ENTRIES = 65536;
    private static final int MAX_BATCH_ENTRIES = 65536;
    /**
     * One batch holds at most 64 × 1024 = 65,536 bytes, the same number as the entry caps above.
     */
    private static final int MAX_BATCH_BYTES = 64 * 1024;

    private static final String NORMAL_DIRECTORY_SUFFIX = "_normal";
    /**
     * 5 × 1024 × 1024 = 5,242,880 bytes, which is room for eighty maximum-size batches in the
     * normal queue.
     */
    private static final int NORMAL_MAX_QUEUE_BYTES = 5 * 1024 * 1024;
    private static final long NORMAL_BATCH_OPEN_LIMIT = TimeUnit.MINUTES.toMillis(5);
    /**
     * Half of the 300,000 ms open limit, so checks run every 150,000 ms.
     */
    private static final long NORMAL_BATCH_CHECK_INTERVAL = (NORMAL_BATCH_OPEN_LIMIT / 2);

    private static final String HIGH_DIRECTORY_SUFFIX = "_high";
    /**
     * Sixteen maximum-size batches: 16 × 65,536 = 1,048,576 bytes for the volatile high-priority
     * queue.
     */
    private static final int HIGH_MAX_QUEUE_BYTES = 16 * MAX_BATCH_BYTES;
    private static final long HIGH_BATCH_OPEN_LIMIT = TimeUnit.SECONDS.toMillis(1);
    /**
     * 1,000 ms / 2 = 500 ms between checks. This is integer division on longs, so an odd limit
     * would round down.
     */
    private static final long HIGH_BATCH_CHECK_INTERVAL = (HIGH_BATCH_OPEN_LIMIT / 2);

    /**
     * Seven days is 604,800,000 ms, and the check interval is one day, 86,400,000 ms.
     */
    private static final long ENQUEUED_EXPIRY = TimeUnit.DAYS.toMillis(7);
    private static final long ENQUEUED_CHECK_INTERVAL = TimeUnit.DAYS.toMillis(1);

    private static final long NORMAL_TRANSMISSION_INTERVAL = TimeUnit.MINUTES.toMillis(10);
    private static final long HIGH_TRANSMISSION_INTERVAL = TimeUnit.MINUTES.toMillis(5);

    /**
     * Directory prefix used for creating queue subdirectories, this should not conflict with other libraries / apps
     */
    @NonNull
    private final String directoryPrefix;

    @Singular
    private final Set<NetworkType> networkTypes;

    public MetricsConfiguration createConfiguration() throws MetricsConfigurationException {
        // Only HTTP transport is used, limited to the network types given to the builder. An empty
        // set is passed through unchanged.
        final MetricsNetworkConfiguration networkConfig =
                new MetricsNetworkConfiguration(TransportType.HTTP, networkTypes);

        final CodecConfiguration codecConfig =
                new CodecConfiguration(CodecType.PROTOCOL_BUFFERS, CODEC_CONFIG_VERSION);

        final HttpConfiguration httpConfig = new DCMProdHttpConfiguration();

        // Keyed by priority and channel. Both pipelines use the anonymous channel, so the two keys
        // differ only by priority.
        final Map<PriorityChannelPair, BatchPipelineConfiguration> batchPipelineMap = new HashMap<>();

        // NORMAL priority config
        final PriorityChannelPair normalPriorityChannelPair =
                new PriorityChannelPair(Priority.NORMAL, Channel.ANONYMOUS);

        // The arguments go in this order: queue type, directory, batch open limit, check interval,
        // queue and batch entry caps, queue and batch byte caps, expiry, expiry check interval,
        // transmission interval, transmitter type.
        final BatchPipelineConfiguration normalBatchConfig =
                new MetricsBatchPipelineConfiguration(BatchQueueType.NON_VOLATILE,
                        directoryPrefix + NORMAL_DIRECTORY_SUFFIX,
                        NORMAL_BATCH_OPEN_LIMIT,
                        NORMAL_BATCH_CHECK_INTERVAL,
                        MAX_QUEUE_ENTRIES,
                        MAX_BATCH_ENTRIES,
                        NORMAL_MAX_QUEUE_BYTES,
                        MAX_BATCH_BYTES,
                        ENQUEUED_EXPIRY,
                        ENQUEUED_CHECK_INTERVAL,
                        NORMAL_TRANSMISSION_INTERVAL,
                        BatchTransmitterType.PERIODIC);

        batchPipelineMap.put(normalPriorityChannelPair, normalBatchConfig);

        // HIGH priority config
        final PriorityChannelPair highPriorityChannelPair =
                new PriorityChannelPair(Priority.HIGH, Channel.ANONYMOUS);

        // This pipeline differs from the normal one in queue type, directory suffix, timings,
        // queue byte cap and transmitter. A prefix of "fm" gives the directory "fm_high" here and
        // "fm_normal" above.
        final BatchPipelineConfiguration highBatchConfig =
                new MetricsBatchPipelineConfiguration(BatchQueueType.VOLATILE,
                        directoryPrefix + HIGH_DIRECTORY_SUFFIX,
                        HIGH_BATCH_OPEN_LIMIT,
                        HIGH_BATCH_CHECK_INTERVAL,
                        MAX_QUEUE_ENTRIES,
                        MAX_BATCH_ENTRIES,
                        HIGH_MAX_QUEUE_BYTES,
                        MAX_BATCH_BYTES,
                        ENQUEUED_EXPIRY,
                        ENQUEUED_CHECK_INTERVAL,
                        HIGH_TRANSMISSION_INTERVAL,
                        BatchTransmitterType.URGENT);

        batchPipelineMap.put(highPriorityChannelPair, highBatchConfig);
        return new MetricsConfiguration(networkConfig, codecConfig, httpConfig, batchPipelineMap);
    }

    /**
     * Selects OAuth signing and two endpoint URLs. The base constructor may throw
     * MetricsConfigurationException, which createConfiguration passes on to its caller.
     */
    private static class DCMProdHttpConfiguration extends HttpConfiguration {
        DCMProdHttpConfiguration() throws MetricsConfigurationException {
            super(HttpRequestSignerType.OAUTH, "https://device-metrics-us.amazon.com:443", "https://device-metrics-us-2.amazon.com:443");
        }
    }
}
