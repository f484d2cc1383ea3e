/*
 * Gives callers a front for MinervaMetricsManager: init builds and initializes a new Minerva
 * manager, and the other methods delegate to it. publish adds the common fields, logs the event
 * and then records it. getNewMetricEvent and publish dereference the Minerva manager, so init must
 * run first or they throw NullPointerException.
 */
package com.amazon.alexa.datastore.client.utils.metrics;

import android.content.Context;
import android.util.Log;

import com.amazon.minerva.client.common.api.MetricEvent;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.apache.commons.lang.Validate;

public class MetricsManager {

    private static final String TAG = MetricsManager.class.getSimpleName();

    private final ObjectMapper mObjectMapper;
    private final Context mContext;
    private MinervaMetricsManager mMinervaMetricsManager;

    public MetricsManager(Context context) {
        Validate.notNull(context, "Context cannot be null");
        this.mContext = context;
        mObjectMapper = new ObjectMapper();
    }

    /**
     * Each call replaces the previous Minerva manager with a freshly built client.
     */
    public void init() {
        mMinervaMetricsManager = new MinervaMetricsManager(mContext);
        mMinervaMetricsManager.init();
    }

    public MinervaMetricsManager getMinervaMetricsManager() {
        return mMinervaMetricsManager;
    }

    public MetricEvent getNewMetricEvent() {
        return getMinervaMetricsManager().getNewEmptyMetricEvent();
    }

    public MetricEvent getNewMetricEvent(final String methodName, final String deviceType, final int samplingRate) {
        return getMinervaMetricsManager().getNewEmptyMetricEvent(methodName, deviceType, samplingRate);
    }

    public void publish(final MetricEvent metricEvent) {
        getMinervaMetricsManager().addCommonMetrics(metricEvent);
        Log.d(TAG, String.format("Publishing metric event %s", metricEvent.toString()));
        getMinervaMetricsManager().record(metricEvent);
    }
}
