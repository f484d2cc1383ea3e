package com.amazon.alexamediaplayer.speechmodel.util;

import com.amazon.androidlogutil.LogUtil;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

/**
 * Makes the loggers of the speech model classes, all under one tag prefix.
 */
public final class ModelLogger {
    private static final String PREFIX = "AMP-Directives";

    static {
        // Runs once, on first class load, so logging is set up before any logger is made here.
        LogUtil.init();
    }

    /**
     * Only static use; no instances.
     */
    private ModelLogger() {}

    public static NiceLogger forClass(Class<?> clazz) {
        return NiceLogger.forClass(PREFIX, clazz);
    }
}
