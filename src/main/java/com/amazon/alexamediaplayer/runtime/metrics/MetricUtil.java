package com.amazon.alexamediaplayer.runtime.metrics;

import android.content.Context;

import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.minerva.client.api.AmazonMinerva;
import com.amazon.minerva.client.api.AmazonMinervaClientBuilder;
import com.amazon.minerva.client.api.MetricEvent;

/**
 * Manages full lifecycle of Minerva client instance:
 * <p>
 * 1. Initialize client with the client region
 * 2. Provide access to client object(s)
 * 3. Call shutdown to terminate before process exit (not required if same client persists for duration
 * of process)
 * </p>
 */
public class MetricUtil {
    private static final NiceLogger LOGGER = Logger.forClass(MetricUtil.class);

    private static final String regionString = "us-east-1";
    private static MetricUtil sInstance;
    private AmazonMinerva mMinervaClient;

    private MetricUtil(Context context) {
        LOGGER.d("MetricUtil initialization");
        // With a null context no client is built and recordMetric will fail on the null client.
        if (context != null) {
            mMinervaClient = AmazonMinervaClientBuilder.standard(context)
                    .withRegion(regionString)
                    .build();
        }
    }

    public static MetricUtil getInstance(Context context) {
        // Double-checked locking; later calls ignore their context argument once the instance
        // exists.
        if (sInstance == null) {
            synchronized (MetricUtil.class) {
                if (sInstance == null) {
                    sInstance = new MetricUtil(context);
                }
            }
        }

        return sInstance;
    }

    public void shutdown() {
        if (mMinervaClient != null) {
            mMinervaClient.shutdown();
        }
    }

    /**
     * Exceptions here are caught by NPSMetricReporter.emitEvent.
     */
    public void recordMetric(MetricEvent eventWithCounters) {
        mMinervaClient.record(eventWithCounters);
    }

}
