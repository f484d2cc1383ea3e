package com.amazon.mls.config.internal.core.weblab;

import android.content.Context;

/** The library's experiment state: none is in force, so it holds nothing yet. */
public final class MlsWeblabs {
    private static MlsWeblabs instance;

    private MlsWeblabs() {
    }

    /**
     * Synchronized so that two first calls share a single instance. The context is not read.
     */
    public static synchronized MlsWeblabs getInstance(Context context) {
        if (instance == null) {
            instance = new MlsWeblabs();
        }
        return instance;
    }
}
