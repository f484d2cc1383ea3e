package com.amazon.alexa.mediabrowserservice.util;

import com.amazon.androidlogutil.LogUtil;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

/**
 * Helper class that creates the logger with a standard tag
 */
public final class Logger {
    private static final String STANDARD_CLIENT_TAG = "AMBS";

    /**
     * Initializes the logging utility once
     */
    static {
        // Runs once, when this class is first loaded, so any forClass call guarantees LogUtil is
        // initialised first.
        LogUtil.init();
    }

    /**
     * @param clazz     Class to be used in logcat message
     * @return NiceLogger
     */
    public static NiceLogger forClass(final Class<?> clazz) {
        // Every logger from this overload shares the AMBS tag prefix.
        return forClass(STANDARD_CLIENT_TAG, clazz);
    }

    /**
     * @param clientTag Module name that serves as logcat prefix
     * @param clazz     Class to be used in logcat message
     * @return NiceLogger
     */
    public static NiceLogger forClass(final String clientTag, final Class<?> clazz) {
        return NiceLogger.forClass(clientTag, clazz);
    }
}
