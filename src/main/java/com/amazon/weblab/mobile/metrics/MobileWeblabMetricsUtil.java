/*
 * Builds Android metric events under the name "MobileWeblabAndroidClient", tagged with the app
 * package name and a client identifier. One-off events are recorded directly through the shared
 * metrics factory. Tracked events are cached per client and metric name and recorded by a single
 * periodic reporter every five seconds. The application context is fetched lazily from
 * ApplicationContextHolder and cached in a static field shared by every method.
 */
package com.amazon.weblab.mobile.metrics;

import android.content.Context;

import com.amazon.client.metrics.common.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.common.MetricEvent;
import com.amazon.client.metrics.common.MetricsFactory;
import com.amazon.client.metrics.common.PeriodicMetricReporter;
import com.amazon.client.metrics.common.PeriodicMetricReporterImpl;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

public class MobileWeblabMetricsUtil {
    private static Context mApplicationContext;

    // Create a singleton MetricPeriodicReporter instance.
    private static PeriodicMetricReporter mPeriodicMetricReporter;

    /**
     * Keys join the client identifier and metric name with a colon; for example, client "c1" and
     * metric "load" give "c1:load".
     */
    private static ConcurrentMap<String, IMobileWeblabMetric> periodicMetricEvents = new ConcurrentHashMap<String, IMobileWeblabMetric>();

    public static IMobileWeblabMetric getPeriodicMobileWeblabMetric(final String weblabClientIdentifier,
                                                                    final String metricName) {
        if (weblabClientIdentifier == null || weblabClientIdentifier.isEmpty()) {
            throw new IllegalArgumentException("weblabClientIdentifier cannot be null or empty");
        }
        if (metricName == null || metricName.isEmpty()) {
            throw new IllegalArgumentException("metricName cannot be null or empty");
        }
        // Two threads may both pass this check and each build a metric. putIfAbsent keeps the
        // first, and the get below returns the stored one, so every caller for a key receives the
        // same instance.
        if (!periodicMetricEvents.containsKey(weblabClientIdentifier + ":" + metricName)) {
            // Java evaluates the receiver getPeriodicMetricReporter before the argument list, so
            // mApplicationContext is already set when getPackageName runs.
            final IMobileWeblabMetric mobileWeblabMetric =
                    new MobileWeblabMetric(getPeriodicMetricReporter(weblabClientIdentifier).createTrackedMetricEvent("MobileWeblabAndroidClient",
                            mApplicationContext.getPackageName() + ":" + weblabClientIdentifier));
            periodicMetricEvents.putIfAbsent(weblabClientIdentifier + ":" + metricName, mobileWeblabMetric);
        }

        return periodicMetricEvents.get(weblabClientIdentifier + ":" + metricName);

    }

    public static IMobileWeblabMetric createMobileWeblabMetric(final String weblabClientIdentifier) {
        if (weblabClientIdentifier == null || weblabClientIdentifier.isEmpty()) {
            throw new IllegalArgumentException("weblabClientIdentifier cannot be null or empty");
        }

        // getMetricsFactory runs before its arguments are evaluated, so it fills in
        // mApplicationContext first.
        MetricEvent mMetricEvent =
                getMetricsFactory().createMetricEvent("MobileWeblabAndroidClient",
                        mApplicationContext.getPackageName() + ":" + weblabClientIdentifier);

        return new MobileWeblabMetric(mMetricEvent);
    }

    public static void recordMobileWeblabMetric(final IMobileWeblabMetric mobileWeblabMetric) {
        if (mobileWeblabMetric == null) {
            throw new IllegalArgumentException("mobileWeblabMetric cannot be null");
        }
        // The cast requires getMetric to return a MetricEvent; any other type throws
        // ClassCastException.
        getMetricsFactory().record((MetricEvent) mobileWeblabMetric.getMetric());
    }

    /**
     * Return the MetricFactory singleton.
     *
     */
    private static MetricsFactory getMetricsFactory() {
        // The first call of any public method ends up here or in getPeriodicMetricReporter, which
        // caches the context.
        if (mApplicationContext == null) {
            mApplicationContext = ApplicationContextHolder.getApplicationContext();
        }
        return AndroidMetricsFactoryImpl.getInstance(mApplicationContext);
    }

    /**
     * This method invoked to return the {@link PeriodicMetricReporter} singleton.
     *
     * @return returns the {@link PeriodicMetricReporter} singleton instance.
     *
     */
    private static synchronized PeriodicMetricReporter getPeriodicMetricReporter(String weblabClientIdentifier) {
        if (mApplicationContext == null) {
            mApplicationContext = ApplicationContextHolder.getApplicationContext();
        }
        // The reporter is built once, under the class lock. Its source name uses the first
        // caller's identifier, and later identifiers share that reporter.
        if (mPeriodicMetricReporter == null) {
            mPeriodicMetricReporter =
                    new PeriodicMetricReporterImpl(getMetricsFactory(), "MobileWeblabAndroidClient",
                            mApplicationContext.getPackageName() + ":" + weblabClientIdentifier);

            // Start periodically recording metrics every 5 seconds.
            mPeriodicMetricReporter.startRecordingPeriodically(5L, TimeUnit.SECONDS);
        }
        return mPeriodicMetricReporter;
    }
}
