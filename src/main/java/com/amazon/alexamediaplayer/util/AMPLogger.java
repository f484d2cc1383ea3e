/*
 * Builds log tags and NiceLogger instances that all share the PREFIX owner string, and formats
 * numbers with a k or M scale for log output. The static block runs LogUtil.init once when the
 * class loads, before any logger or tag is made.
 */
package com.amazon.alexamediaplayer.util;

import android.text.TextUtils;

import com.amazon.androidlogutil.LogUtil;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.util.Locale;

/**
 * This class provides utilities for use in logging
 */
public class AMPLogger {

    static {
        // Runs once at class load, so LogUtil is set up before any method below builds a logger or
        // tag.
        LogUtil.init();
    }

    private AMPLogger() {}

    public static NiceLogger loggerForClass(final Class<?> clazz) {
        return loggerForClass(null, clazz);
    }

    public static NiceLogger loggerForClass(final String suffix, final Class<?> clazz) {
        // A null or empty suffix falls back to the bare PREFIX; otherwise the owner is PREFIX,
        // "_", then the suffix.
        final String owner = !TextUtils.isEmpty(suffix) ? PREFIX + SEPARATOR + suffix : PREFIX;
        return NiceLogger.forClass(owner, clazz);
    }

    public static String tagForClass(final Class<?> clazz) {
        return LogUtil.forClass(PREFIX, clazz);
    }

    public static String convertToHumanReadableScale(double value) {
        double displayValue;
        final String displayUnit;
        if (value < 1000) {
            displayValue = value;
            displayUnit = "";
        } else if (value < 1e6) {
            displayValue = value / 1e3;
            displayUnit = "k";
        } else {
            displayValue = value / 1e6;
            displayUnit = "M";
        }
        // Values below 1000, negatives included, are printed unscaled, e.g. 999 gives "999.000";
        // 1500 gives "1.500k" and 2500000 gives "2.500M". Locale.US keeps the decimal point a
        // period on every device locale.
        return String.format(Locale.US, "%.3f%s", displayValue, displayUnit);
    }

    private static final String PREFIX = "AMP_2.1.71448.0";
    private static final String SEPARATOR = "_";
}
