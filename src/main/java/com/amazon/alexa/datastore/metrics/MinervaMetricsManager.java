package com.amazon.alexa.datastore.metrics;

import android.content.Context;
import android.os.Build;

import com.amazon.minerva.client.common.api.AmazonMinerva;
import com.amazon.minerva.client.common.api.AmazonMinervaClientBuilder;
import com.amazon.minerva.client.common.api.MetricEvent;

import org.apache.commons.lang.Validate;

public class MinervaMetricsManager {
    private static final String TAG = "MinervaMetricsManager";

    /**
     * Static provider shared by all instances; the setting is read once when the client is built.
     */
    private static final MetricUploadSettingsProvider PROVIDER = new MetricUploadSettingsProvider();

    private Context mContext;
    private AmazonMinerva mMinervaClient;
    private MinervaEventCreator mMinervaEventCreator;

    public MinervaMetricsManager(Context context) {
        Validate.notNull(context, "Context cannot be null");
        mContext = context;
    }

    /**
     * Creates the client before the event creator; both stay null until this runs, and record or
     * event creation before then throws.
     */
    public void init() {
        mMinervaClient = createAmazonMinervaClient();
        mMinervaEventCreator = createMinervaEventCreator();
    }

    /**
     * Creates and returns an instance of the Amazon Minerva client.
     *
     * @return an instance of the Amazon Minerva client
     */
    AmazonMinerva createAmazonMinervaClient() {
        return AmazonMinervaClientBuilder.standard(mContext)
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


    public void record(MetricEvent metricEvent) {
        getAmazonMinervaClient().record(metricEvent);
    }

    /**
     * Returns a new empty @MetricEvent that will work with this Minerva Client
     * @return empty @MetricEvent
     */
    public MetricEvent getNewEmptyMetricEvent() {
        return mMinervaEventCreator.createEmptyMetricEvent();
    }

    /**
     * Augments metricEvent with additional common metrics
     * @param metricEvent MetricEvent to augment
     * @return MetricEvent with common metrics set
     */
    public MetricEvent addCommonMetrics(MetricEvent metricEvent) {
        return mMinervaEventCreator.addCommonMetrics(metricEvent);
    }
}
