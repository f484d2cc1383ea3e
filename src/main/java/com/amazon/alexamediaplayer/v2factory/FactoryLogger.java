package com.amazon.alexamediaplayer.v2factory;

import com.amazon.androidlogutil.LogUtil;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

/**
 * Makes the loggers of the v2 factory classes, all under one tag prefix.
 */
public final class FactoryLogger {
    private static final String PREFIX = "AMP-V2Factory";

    static {
        // Runs once, on first class load, so logging is set up before any logger is made here.
        LogUtil.init();
    }

    /**
     * Only static use; no instances.
     */
    private FactoryLogger() {}

    public static NiceLogger forClass(Class<?> clazz) {
        return NiceLogger.forClass(PREFIX, clazz);
    }
}
