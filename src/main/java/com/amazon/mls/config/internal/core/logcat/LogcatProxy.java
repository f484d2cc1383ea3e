package com.amazon.mls.config.internal.core.logcat;

import android.util.Log;

/** Writes the MLS log lines to logcat under one tag; automation lines under a tag of their own. */
public final class LogcatProxy {
    static final String TAG = "MLS";
    static final String AUTOMATION_TAG = "MLS_Automation";

    private LogcatProxy() {
    }

    public static void log(String message) {
        log(LogLevel.INFO, message);
    }

    public static void log(LogLevel level, String message) {
        Log.println(level.getPriority(), TAG, message);
    }

    public static void log(LogLevel level, String message, Throwable throwable) {
        // The stack trace is joined into the same message, so it is logged under the MLS tag at
        // the same level.
        Log.println(level.getPriority(), TAG, message + '\n' + Log.getStackTraceString(throwable));
    }

    /** Lines that test automation waits for. */
    public static void logForAutomation(String message) {
        // Always logged at info level under the separate automation tag.
        Log.i(AUTOMATION_TAG, message);
    }
}
