package com.amazon.mls.config.internal.core.logcat;

import android.util.Log;

/** Levels of the MLS log lines, with their logcat priority. */
public enum LogLevel {
    /**
     * Each priority is the android.util.Log constant that Log.println receives.
     */
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR);

    private final int priority;

    LogLevel(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }
}
