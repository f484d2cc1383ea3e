package com.amazon.alexamediaplayer.playback.wholehomeaudio;

import android.content.ComponentName;
import android.util.Log;

import com.amazon.alexamediaplayer.Properties;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.whad.api.WholeHomeAudioServiceClient;

/**
 * This class provides convenience methods to gain access to {@link WholeHomeAudioServiceClient}
 * which is used to communicate with whad/host. This class is a singleton.
 */
public class WholeHomeAudioClientFactory {
    private static final String TAG = AMPLogger.tagForClass(WholeHomeAudioClientFactory.class);
    private static WholeHomeAudioServiceClient mClient;
    private static WholeHomeAudioRequestCache mRequestCache;
    private static final Object mLock = new Object();

    // lock on initialization (lazy)
    private static class Holder {
        private static final WholeHomeAudioClientFactory INSTANCE = new WholeHomeAudioClientFactory();
    }

    private WholeHomeAudioClientFactory() {}

    /**
     * Returns the {@link WholeHomeAudioClientFactory} instance.
     *
     * @return A {@link WholeHomeAudioClientFactory} which can be used to access the WHA client.
     */
    public static WholeHomeAudioClientFactory getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Returns the installed {@link WholeHomeAudioServiceClient}.
     *
     * @return A {@link WholeHomeAudioServiceClient} to communicate with whad/host.
     */
    public WholeHomeAudioServiceClient getWHAClient() {
        // Creation and reads share one static lock, so concurrent callers create at most one
        // client.
        synchronized (mLock) {
            if (mClient == null) {
                // The strategy defaults to "real" when the property is unset; any other unknown
                // value throws.
                String whaServiceStrategy = Properties.getProperty("persist.amp.wha.serviceStrategy", "real");
                Log.d(TAG, "whaServiceStrategy: " + whaServiceStrategy);

                // 3 strategies:
                //   1. Simulator
                //   2. Stubbed Whad Service
                //   3. Whad
                switch (whaServiceStrategy) {
                    case "simulate":
                        setWHAClient(new SimulatingWholeHomeAudioServiceClient());
                        break;
                    case "stub":
                        // With no stub property set, null is passed to unflattenFromString, which
                        // gives a null component name.
                        String deviceStubName = Properties.getProperty("persist.amp.wha.stubService", null);
                        ComponentName componentName = ComponentName.unflattenFromString(deviceStubName);
                        setWHAClient(new WholeHomeAudioServiceClient(componentName));
                        break;
                    case "real":
                        setWHAClient(new WholeHomeAudioServiceClient());
                        break;
                    default:
                        throw new IllegalStateException("Invalid strategy: " + whaServiceStrategy);
                }
            }
        }
        // Read outside the lock; setWHAClient can replace the client at any time without taking
        // the lock.
        return mClient;
    }

    /**
     * Not synchronized; a client set here is returned as is and bypasses the strategy property.
     */
    static void setWHAClient(WholeHomeAudioServiceClient client) {
        mClient = client;
    }

    /**
     * Returns the {@link WholeHomeAudioRequestCache}.
     *
     * @return The {@link WholeHomeAudioRequestCache} for this AMP instance.
     */
    public WholeHomeAudioRequestCache getRequestCache() {
        synchronized (mLock) {
            if (mRequestCache == null) {
                // One cache is shared by every delegate built through this factory, so responses
                // and cancellations see the same requests.
                mRequestCache = new WholeHomeAudioRequestCache();
            }
        }
        return mRequestCache;
    }
}
