/*
 * Sends common-API metric events through one FireOS Minerva client, built for a context and
 * region. record unwraps each event's delegate and records the FireOS event it holds.
 */
package com.amazon.minerva.client.common.internal.fireos;

import android.content.Context;

import com.amazon.minerva.client.api.AmazonMinerva;
import com.amazon.minerva.client.api.AmazonMinervaClientBuilder;
import com.amazon.minerva.client.common.api.MetricEvent;
import com.amazon.minerva.client.common.internal.AmazonMinervaAdapter;

public class FireOSAmazonMinervaAdapter implements AmazonMinervaAdapter {

    protected FireOSAmazonMinervaAdapter() {}

    private AmazonMinerva mMinervaClient;

    public FireOSAmazonMinervaAdapter(final Context context, final String region) {
        mMinervaClient = createBuilder(context, region).build();
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own fields are set.
     */
    protected AmazonMinervaClientBuilder createBuilder(final Context context, final String region){
        return AmazonMinervaClientBuilder.standard(context).withRegion(region);
    }

    @Override
    public void record(final MetricEvent metricEvent) {
        // A delegate of any other adapter type throws ClassCastException here.
        final FireOSMetricEventAdapter fireOSMetricEventAdapter = (FireOSMetricEventAdapter) metricEvent.getMetricEventDelegate();
        mMinervaClient.record(fireOSMetricEventAdapter.getFireOsMetricEvent());
    }
}
