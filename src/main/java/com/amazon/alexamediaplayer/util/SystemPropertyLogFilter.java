package com.amazon.alexamediaplayer.util;

import com.amazon.alexamediaplayer.Properties;
import com.amazon.androidlogutil.nicelogger.filters.ImmediateFilter;

/**
 * Log filter whose on/off decision is fixed at construction from system properties. The global
 * "persist.amp.log.all" flag enables every filter built through the public constructor; otherwise
 * the named property decides for this filter alone.
 */
public class SystemPropertyLogFilter extends ImmediateFilter {
    /**
     * Read once at class load and shared by every filter.
     */
    private static final boolean sAllLoggingEnabled =
            Properties.getProperty("persist.amp.log.all", false);

    private final boolean mLoggingEnabled;
    private final String mLoggingMessage;

    public SystemPropertyLogFilter(String systemProperty) {
        this(systemProperty, sAllLoggingEnabled);
    }

    SystemPropertyLogFilter(String systemProperty, boolean loggingEnabled) {
        mLoggingEnabled = loggingEnabled || Properties.getProperty(systemProperty, false);
        // The message reflects only the loggingEnabled argument, not the named property.
        mLoggingMessage = loggingEnabled ? "all logs" : "sysprop enabled";
    }

    @Override
    protected String getSpecialMessage() {
        return mLoggingMessage;
    }

    @Override
    public boolean canWrite() {
        return mLoggingEnabled;
    }
}
