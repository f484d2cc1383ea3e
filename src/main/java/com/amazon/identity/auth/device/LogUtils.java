package com.amazon.identity.auth.device;

import android.util.Log;

/**
 * Logging of the sign-in helpers.
 */
final class LogUtils {
    private LogUtils() {
    }

    /**
     * Passes straight to Log.e, with no throwable and no formatting.
     */
    static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
