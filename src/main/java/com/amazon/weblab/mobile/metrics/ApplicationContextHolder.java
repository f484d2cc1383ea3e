package com.amazon.weblab.mobile.metrics;

import android.content.Context;

/**
 * Holds the application context the weblab client was created with.
 */
public final class ApplicationContextHolder {
    private static volatile Context sApplicationContext;

    private ApplicationContextHolder() {
    }

    public static void setApplicationContext(Context context) {
        // Keeping the application context stops a static field from holding an activity. A context
        // without one is kept as given, and a null context throws.
        sApplicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * @throws IllegalStateException when no client has set the context yet
     */
    public static Context getApplicationContext() {
        Context context = sApplicationContext;
        if (context == null) {
            throw new IllegalStateException("No application context set");
        }
        return context;
    }
}
