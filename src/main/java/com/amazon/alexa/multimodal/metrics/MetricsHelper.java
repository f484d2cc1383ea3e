/*
 * Forwards metric events to a metrics factory, but only while the account manager reports a
 * registered account. The context constructor builds the platform metrics factory and an account
 * manager, then delegates to the three-argument constructor, which substitutes a null metrics
 * factory when none is given. record drops null events, drops events when no account is found, and
 * otherwise hands the event to the factory.
 */
package com.amazon.alexa.multimodal.metrics;

import android.content.Context;
import android.util.Log;

import com.amazon.alexa.multimodal.util.LogUtils;
import com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.client.metrics.thirdparty.NullMetricsFactory;
import com.amazon.identity.auth.device.api.MAPAccountManager;

import java.util.HashMap;
import java.util.Map;

/**
 * A helper class to record {@link com.amazon.client.metrics.thirdparty.MetricEvent}s
 *
 */
public class MetricsHelper {

    private static final String TAG = LogUtils.getLogTag(MetricsHelper.class);
    private final MetricsFactory mMetricsFactory;
    private final String mProgramName;
    private final Map<String, Long> mStartTimes = new HashMap<>();
    private MAPAccountManager mMapAccountManager;

    public MetricsHelper(Context context, String programName) {
        this(
                AndroidMetricsFactoryImpl.getInstance(context),
                new MAPAccountManager(context),
                programName);
    }

    public MetricsHelper(
            MetricsFactory metricsFactory,
            MAPAccountManager mapAccountManager,
            String programName) {
        mProgramName = programName;
        mMapAccountManager = mapAccountManager;
        // A null factory is replaced rather than stored, so record can call mMetricsFactory
        // without a null check.
        if (metricsFactory == null) {
            Log.w(TAG, "No metrics factory provided. Creating null metrics factory implementation");
            mMetricsFactory = new NullMetricsFactory();
        } else {
            mMetricsFactory = metricsFactory;
        }
    }
    /**
     * Records a {@link MetricEvent}s
     *
     * @param metricEvent the metricEvent to record
     */
    public void record(MetricEvent metricEvent) {
        if (metricEvent == null) {
            Log.e(TAG, "Asked to record a null metric event!");
            return;
        }

        // Logged before the account check, so events that are later dropped still appear in the
        // debug log.
        Log.d(TAG, "record : " + metricEvent.getProgram() + " " + metricEvent.getSource());

        /*
         * Don't record a metric if the account manager has no
         * registered accounts.
         */
        if (mMapAccountManager.getAccount() == null) {
            Log.d(TAG, "No accounts registered. Not recording metric");
            return;
        }
        // Reached only for a non-null event while an account is present.
        mMetricsFactory.record(metricEvent);
    }
}
