/*
 * Lazily creates and initializes one shared SyncSimComponentClient for the process. getInstance
 * builds a singleton with no client, and initializeSimClient must run before
 * getSynchronizedSimClient returns anything but null. The client gets the extra metrics publishers
 * only if some are given, and initialize(context) runs once; later calls, even with other
 * publishers, change nothing.
 */
package com.amazon.alexa.mediabrowserservice;

import amazon.speech.synchronizedsimclient.ISynchronizedSimClient;
import amazon.speech.synchronizedsimclient.SyncSimComponentClient;

import android.content.Context;

import com.amazon.alexa.flexiblemetrics.api.IMetricsPublisher;

import java.util.List;

public class SimClientHelper {

    private SyncSimComponentClient mSynchronizedSimClient;
    private boolean mInitialized;
    private static SimClientHelper sInstance;

    /**
     * A client passed in here is still initialized on the first initializeSimClient call.
     */
    SimClientHelper(SyncSimComponentClient syncSimComponentClient) {
        mSynchronizedSimClient = syncSimComponentClient;
    }

    public synchronized void initializeSimClient(Context context, List<IMetricsPublisher> additionalMetricsPublishers) {
        if (mSynchronizedSimClient == null || !mInitialized == true) {
            if (mSynchronizedSimClient == null) {
                if (additionalMetricsPublishers != null) {
                    mSynchronizedSimClient = new SyncSimComponentClient(additionalMetricsPublishers);
                } else {
                    mSynchronizedSimClient = new SyncSimComponentClient();
                }
            }
            if (!mInitialized) {
                mSynchronizedSimClient.initialize(context);
                mInitialized = true;
            }
        }
    }

    public static synchronized SimClientHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SimClientHelper(null);
        }
        return sInstance;
    }

    public synchronized ISynchronizedSimClient getSynchronizedSimClient() {
        return mSynchronizedSimClient;
    }
}
