/*
 * Creates loggers whose tags all carry one shared prefix, initializing the logging library once
 * when this class loads.
 */
package com.amazon.alexamediaplayer.runtime.util;

import com.amazon.androidlogutil.LogUtil;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

public final class Logger {
    private static final String PREFIX = "AMPR_2.1.71448.0";
    static {
        LogUtil.init();
    }

    private Logger() {
    }

    public static NiceLogger forClass(Class<?> clazz) {
        return NiceLogger.forClass(PREFIX, clazz);
    }
}
