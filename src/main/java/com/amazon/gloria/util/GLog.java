package com.amazon.gloria.util;

import android.util.Log;

import java.util.Locale;

/**
 * Prefix for logging messages.
 *
 */
public class GLog {

    /** Prefix **/
    private static final String PREFIX = "GDB_";

    /**
     * Warning level message
     *
     * @param  tag tag
     * @param sender who is sending a message
     * @param message message message
     */
    public static void w(final String tag, final Object sender, final String message) {
        final String object;

        // A null sender is logged as "<null>" rather than failing in toString.
        if (sender == null) {
            object = "<null>";
        } else {
            object = sender.toString();
        }

        // Index 3 of the split trace skips the trace's first line and the frames of getMethod and
        // w, so it names the caller of w; calling getMethod through another helper would shift it.
        final String method = getMethod(3);

        Log.w(tag, String.format(Locale.getDefault(), "[%s] %s %s", method, message, object));
    }

    /**
     * Warning level message with throwable.
     *
     * @param  tag tag
     * @param sender who is sending the message
     * @param t the throwable whose message is logged
     */
    public static void w(final String tag, final Object sender, final Throwable t) {
        final String object;
        if (sender == null) {
            object = "<null>";
        } else {
            object = sender.toString();
        }
        // The location comes from the throwable's own trace at index 3, not from the current call
        // site; a trace with fewer than four lines is logged as "<unknown>".
        final String method = getMethod(t, 3);

        // A null throwable or one without a message logs the text "null" here.
        Log.w(tag, String.format(Locale.getDefault(), "[%s] %s %s", method,
                t == null ? null : t.getMessage(), object));
    }

    /**
     * Apply prefix to a TAG.
     *
     * @param tag tag
     * @return the formatted tag
     */
    public static String applyPrefix(final String tag) {
        return PREFIX + tag;
    }

    /**
     * Get one line of the stack trace of the given throwable, as produced by
     * Log.getStackTraceString and split on "\n\t".
     *
     * @param t the exception
     * @param layer count line
     * @return message string
     */
    private static String getMethod(final Throwable t, final int layer) {
        final String[] lines = Log.getStackTraceString(t).split("\n\t");
        return layer < lines.length ? lines[layer] : "<unknown>";
    }

    /**
     * Get method name.
     *
     * @param layer count line
     * @return message string
     */
    private static String getMethod(final int layer) {
        return Log.getStackTraceString(new Exception()).split("\n\t")[layer];
    }

    /**
     * Get prefix string
     *
     * @return prefix string
     */
    public static String getPrefix() {
        return PREFIX;
    }

}
