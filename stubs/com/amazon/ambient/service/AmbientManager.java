package com.amazon.ambient.service;

import android.content.Context;

/**
 * Stand-in for the device's ambient-mode system service, which is not rebuilt here. No ambient
 * host runs on this device, so no ambient session is ever active.
 */
public class AmbientManager {

    private static AmbientManager sInstance;

    private AmbientManager() {
    }

    public static synchronized AmbientManager getAmbientManager(final Context context) {
        if (sInstance == null) {
            sInstance = new AmbientManager();
        }
        return sInstance;
    }

    /**
     * @return whether an ambient session is shown: never, without an ambient host.
     */
    public boolean isInAmbient() {
        return false;
    }
}
