package com.amazon.weblab.mobile.metrics;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Records a metric of a client on a background thread, so that callers do not wait for it.
 */
public final class MobileWeblabMetricTask implements Runnable {
    /**
     * One thread serves every client, so metrics are recorded in submission order, one at a time,
     * off the caller's thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final String mName;
    private final String mDetail;
    private final String mClientIdentifier;

    private MobileWeblabMetricTask(String name, String detail, String clientIdentifier) {
        mName = name;
        mDetail = detail;
        mClientIdentifier = clientIdentifier;
    }

    /** Counts the metric in the client's periodic event. */
    public static void logMetric(String name, String clientIdentifier) {
        EXECUTOR.execute(new MobileWeblabMetricTask(name, null, clientIdentifier));
    }

    /** Records the error metric at once, with its detail. */
    public static void logErrorMetric(String name, String detail, String clientIdentifier) {
        // A null detail here takes the periodic counter path instead.
        EXECUTOR.execute(new MobileWeblabMetricTask(name, detail, clientIdentifier));
    }

    @Override
    public void run() {
        try {
            if (mDetail == null) {
                MobileWeblabMetricsUtil.getPeriodicMobileWeblabMetric(mClientIdentifier, mName).incrementCounter(mName, 1);
            } else {
                IMobileWeblabMetric metric = MobileWeblabMetricsUtil.createMobileWeblabMetric(mClientIdentifier);
                metric.incrementCounter(mName, 1);
                metric.addString("detail", mDetail);
                MobileWeblabMetricsUtil.recordMobileWeblabMetric(metric);
            }
        } catch (RuntimeException e) {
            Log.e("MWAC", "Cannot record metric " + mName, e);
        }
    }
}
