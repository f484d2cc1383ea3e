/*
 * Holds a process-wide helper that lazily builds a SyncSimComponentClient with a metrics publisher
 * and initializes it with a Context at most once. getInstance creates a helper with no client on
 * first use, so getSynchronizedSimClient returns null until initializeSimClient runs, unless a
 * client was passed to the constructor. setInstance replaces the shared helper.
 */
package com.amazon.alexamediaplayer.runtime;

import amazon.speech.synchronizedsimclient.ISynchronizedSimClient;
import amazon.speech.synchronizedsimclient.SyncSimComponentClient;

import android.content.Context;

import com.amazon.alexamediaplayer.runtime.metrics.MediaRuntimeMetricsProvider;
import com.google.common.collect.ImmutableList;

public class SimClientHelper
{
    private SyncSimComponentClient mSynchronizedSimClient;
    private boolean mInitialized;

    private static SimClientHelper sInstance = null;

    SimClientHelper(SyncSimComponentClient client)
    {
        mSynchronizedSimClient = client;
    }

    public synchronized void initializeSimClient(Context context)
    {
        // A client given to the constructor is kept and only initialized here; calls after
        // initialization return at once.
        if (mSynchronizedSimClient != null && mInitialized)
            return;

        if (mSynchronizedSimClient == null)
        {
            mSynchronizedSimClient = new SyncSimComponentClient(
                    ImmutableList.copyOf(MediaRuntimeMetricsProvider.createMetricsPublisher(context, "SyncSimClientEvent")));
        }

        if (!mInitialized)
        {
            mSynchronizedSimClient.initialize(context);
            mInitialized = true;
        }
    }

    public static synchronized SimClientHelper getInstance()
    {
        if (sInstance == null)
            sInstance = new SimClientHelper(null);

        return sInstance;
    }

    public static synchronized void setInstance(SimClientHelper helper)
    {
        sInstance = helper;
    }

    public synchronized ISynchronizedSimClient getSynchronizedSimClient()
    {
        return mSynchronizedSimClient;
    }
}
