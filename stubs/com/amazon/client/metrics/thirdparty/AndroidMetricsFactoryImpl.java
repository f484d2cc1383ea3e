// Stand-in for the third-party device metrics client library (outside code): records into the
// device metrics factory stand-in, which keeps the events.
package com.amazon.client.metrics.thirdparty;

import android.content.Context;

public class AndroidMetricsFactoryImpl implements MetricsFactory {
    private static AndroidMetricsFactoryImpl instance;
    private final com.amazon.client.metrics.common.AndroidMetricsFactoryImpl delegate;

    private AndroidMetricsFactoryImpl(Context context) {
        delegate = com.amazon.client.metrics.common.AndroidMetricsFactoryImpl.getInstance(context);
    }

    public static synchronized AndroidMetricsFactoryImpl getInstance(Context context) {
        if (instance == null) {
            instance = new AndroidMetricsFactoryImpl(context);
        }
        return instance;
    }

    @Override
    public MetricEvent createMetricEvent(String program, String source) {
        return new MetricEvent(program, source);
    }

    @Override
    public void record(MetricEvent event) {
        delegate.record(event);
    }
}
