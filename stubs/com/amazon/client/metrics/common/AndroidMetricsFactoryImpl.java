// Stand-in for the device metrics client library (outside code). The upload service is a server
// and is not rebuilt: recorded events are kept here, oldest dropped past MAX_KEPT_EVENTS, and
// written to the log.
package com.amazon.client.metrics.common;

import android.content.Context;
import android.util.Log;

import com.amazon.client.metrics.common.configuration.MetricsConfiguration;
import com.amazon.client.metrics.common.transport.OAuthHelper;

import java.util.ArrayDeque;
import java.util.Deque;

public class AndroidMetricsFactoryImpl implements MetricsFactory {
    private static final String TAG = "MetricsFactory";
    static final int MAX_KEPT_EVENTS = 1000;
    private static AndroidMetricsFactoryImpl instance;
    private static MetricsConfiguration configuration;
    private static OAuthHelper oAuthHelper;
    private static String deviceType;
    private static String deviceId;

    private final Deque<MetricEvent> kept = new ArrayDeque<>();

    public static synchronized AndroidMetricsFactoryImpl getInstance(Context context) {
        if (instance == null) {
            instance = new AndroidMetricsFactoryImpl();
        }
        return instance;
    }

    public static synchronized void setMetricsConfiguration(MetricsConfiguration metricsConfiguration) {
        configuration = metricsConfiguration;
    }

    public static synchronized void setOAuthHelper(Context context, OAuthHelper helper) {
        oAuthHelper = helper;
    }

    public static synchronized void setDeviceType(Context context, String type) {
        deviceType = type;
    }

    public static synchronized void setDeviceId(Context context, String id) {
        deviceId = id;
    }

    @Override
    public MetricEvent createMetricEvent(String program, String source) {
        return new MetricEvent(program, source);
    }

    @Override
    public MetricEvent createConcurrentMetricEvent(String program, String source) {
        return new MetricEvent(program, source);
    }

    @Override
    public void record(MetricEvent event) {
        record(event, Priority.NORMAL, Channel.ANONYMOUS);
    }

    @Override
    public synchronized void record(MetricEvent event, Priority priority, Channel channel) {
        if (kept.size() == MAX_KEPT_EVENTS) {
            kept.removeFirst();
        }
        kept.addLast(event);
        Log.d(TAG, priority + "/" + channel + " " + event + " (device type " + deviceType + ")");
    }
}
