package com.google.android.exoplayer.ext.log;

import android.util.Log;

/**
 * A logger, for logging debug information, that should only be enabled manually using a
 * system property.
 * <p>
 * To enable a logger instance created using {@link #SystemPropertyLogger(String)}, use the
 * following command:
 * <ul>
 * <li>{@code adb shell setprop persist.exo.ext.log.verbose true}
 * </ul>
 * To disable it again, use the following command:
 * <ul>
 * <li>{@code adb shell setprop persist.exo.ext.log.verbose false}
 * </ul>
 */
public class SystemPropertyLogger {

    private final boolean canLog;
    private final String tag;

    /**
     * Constructs a SystemPropertyLogger.
     *
     * @param tag a tag for messages logged by the SystemPropertyLogger
     */
    public SystemPropertyLogger(String tag) {
        this.tag = tag;
        // The property is read only once, here. Changing it later affects only loggers created
        // afterwards.
        canLog = SystemPropertiesUtil.getBoolean("persist.exo.ext.log.verbose", false);
        if (canLog) {
            Log.i(tag, "Verbose logging enabled");
        }
    }

    /**
     * Prints a log message, if enabled.
     *
     * @param message a log message.
     */
    public void log(String message) {
        // When disabled, messages are dropped but callers still build the message string.
        if (canLog) {
            Log.v(tag, message);
        }
    }

}
