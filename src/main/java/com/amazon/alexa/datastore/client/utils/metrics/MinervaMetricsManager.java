/*
 * Owns the Minerva client and the event creator, and routes event creation, decoration and
 * recording to them. init must be called before use. It builds the client for the us-east-1 region
 * with the device name, the FOS auth and child-profile providers, and a usage-collection flag read
 * from settings at that moment.
 */
package com.amazon.alexa.datastore.client.utils.metrics;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.amazon.minerva.client.common.api.AmazonMinerva;
import com.amazon.minerva.client.common.api.AmazonMinervaClientBuilder;
import com.amazon.minerva.client.common.api.MetricEvent;

import org.apache.commons.lang.Validate;

public class MinervaMetricsManager {

    private static final String TAG = MinervaMetricsManager.class.getSimpleName();
    /**
     * Shared by all instances; it holds no state and reads the setting only when asked.
     */
    private static final MetricUploadSettingsProvider PROVIDER = new MetricUploadSettingsProvider();
    private AmazonMinerva mMinervaClient;
    private MinervaEventCreator mMinervaEventCreator;
    private Context mContext;

    public MinervaMetricsManager(Context context) {
        Validate.notNull(context, "Context cannot be null");
        this.mContext = context;
    }

    public void init() {
        mMinervaClient = createAmazonMinervaClient();
        mMinervaEventCreator = createMinervaEventCreator();
    }

    AmazonMinerva createAmazonMinervaClient() {
        // The collection flag is evaluated once here, so a later change to
        // USAGE_METRICS_UPLOAD_ENABLED takes effect only when init builds a new client.
        return AmazonMinervaClientBuilder
                .standard(mContext)
                .withRegion("us-east-1")
                .withDeviceType(Build.DEVICE)
                .withOAuthProvider(new FOSAuthProvider())
                .withChildProfileVerifier(new FOSChildsProfileVerifier())
                .withUserControlVerifier(new FOSMetricsCollectionVerifier(PROVIDER.isMetricsCollectionEnabled(mContext)))
                .build();
    }

    MinervaEventCreator createMinervaEventCreator() {
        return new MinervaEventCreator(mContext);
    }

    public AmazonMinerva getAmazonMinervaClient() {
        return mMinervaClient;
    }

    public MinervaEventCreator getMinervaEventCreator() {
        return mMinervaEventCreator;
    }

    /**
     * Catches Throwable so recording never propagates a failure. Before init, the null client's
     * NullPointerException is likewise logged and swallowed.
     */
    public void record(final MetricEvent metricEvent) {
        try {
            getAmazonMinervaClient().record(metricEvent);
        } catch (Throwable exception) {
            Log.e(TAG, String.format("Error while recording minerva metrics for event %s. Error is: %s", metricEvent.toString(), exception.getMessage()), exception);
        }
    }

    /**
     * Throws NullPointerException if init has not run, since the creator field is read directly.
     */
    public MetricEvent getNewEmptyMetricEvent() {
        return mMinervaEventCreator.createEmptyMetricEvent();
    }

    public MetricEvent getNewEmptyMetricEvent(final String methodName, final String deviceType, final int samplingRate) {
        return getMinervaEventCreator().createEmptyMetricEvent(methodName, deviceType, samplingRate);
    }

    public MetricEvent addCommonMetrics(final MetricEvent metricEvent) {
        return mMinervaEventCreator.addCommonMetrics(metricEvent);
    }
}
