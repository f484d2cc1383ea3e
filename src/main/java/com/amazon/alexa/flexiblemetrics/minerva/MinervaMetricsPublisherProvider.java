package com.amazon.alexa.flexiblemetrics.minerva;

import android.content.Context;
import android.util.Log;

import com.amazon.alexa.flexiblemetrics.api.IMetricsPublisher;
import com.amazon.alexa.flexiblemetrics.minerva.flagdefinitions.WeblabMinervaMetricFlag;
import com.amazon.flagdefinitions.FlagLoader;
import com.amazon.minerva.client.api.AmazonMinerva;
import com.amazon.minerva.client.api.AmazonMinervaClientBuilder;

/**
 * A provider of Minerva metrics publishers.
 *
 * This class manages the connection to allow other clients to simply and easily publish metrics to the Minerva backend.
 */
public class MinervaMetricsPublisherProvider {
    private static final String REGION_US_EAST_1 = "us-east-1";
    private static final String TAG = "MinervaMetricsPublisherProvider";

    /**
     * This stays at -1 until a flag loads, and keeps the last loaded value if the flag later
     * becomes unavailable.
     */
    private int minervaTreatmentValue = -1;
    private AmazonMinerva mMinervaClient;
    private WeblabMinervaMetricFlag weblabMinervaFlag;

    public MinervaMetricsPublisherProvider() {
        // The flag may be null if loading fails, and getMinervaTreatmentValue handles that case.
        weblabMinervaFlag = FlagLoader.getInstance().getFlag(WeblabMinervaMetricFlag.class);
    }

    /**
     * Get a Minerva {@link IMetricsPublisher} for producing metrics owned by first party software.
     *
     * @param context    current context
     * @param programName    The name of the program which all metrics are associated with
     * @param sourceName    Name of service owning metrics
     * @return a Metrics Publisher, or null if the context is null
     */
    public IMetricsPublisher getMetricsPublisher(final Context context, final String programName, final String sourceName) {
        if (context == null) {
            // A null context also clears the stored client, so no client from an earlier call is
            // kept.
            mMinervaClient = null;
            return null;
        }
        // Each call builds a new client fixed to us-east-1 and replaces the stored one.
        mMinervaClient = AmazonMinervaClientBuilder.standard(context)
                .withRegion(REGION_US_EAST_1)
                .build();
        return new MinervaMetricsPublisher(mMinervaClient, programName, sourceName);
    }

    /**
     * Get the minerva treatment value.
     * Use this to determine if the minerva publisher is created.
     *
     * @return Treatment value. -1 if an error occurred while loading the flag unit
     */
    public int getMinervaTreatmentValue() {
        if (weblabMinervaFlag == null) {
            Log.e(TAG, "Cannot load minerva weblab flag");
        } else {
            // The flag is read again on every call, so the value can change between calls.
            minervaTreatmentValue = weblabMinervaFlag.getIntValue();
        }
        return minervaTreatmentValue;
    }

    public IMetricsPublisher getThirdPartyMetricsPublisher(final Context context, final String serviceName, final String authenticationKey, final String deviceType) {
        // Third party publishers are not available from this provider, so this always returns
        // null.
        return null;
    }
}
