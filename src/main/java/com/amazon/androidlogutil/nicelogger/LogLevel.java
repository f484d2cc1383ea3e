package com.amazon.androidlogutil.nicelogger;

import android.util.Log;

/**
 * The levels a {@link NiceLogger} writes at, each with its android.util.Log priority.
 */
public enum LogLevel {
    VERBOSE(Log.VERBOSE),
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR),
    ASSERT(Log.ASSERT);

    /**
     * Passed to Log.println; ASSERT goes to Log.wtf instead.
     */
    final int priority;

    LogLevel(int priority) {
        this.priority = priority;
    }
}
