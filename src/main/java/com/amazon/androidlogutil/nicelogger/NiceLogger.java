/*
 * Formats a message, appends a filter's note in brackets, and writes it with any Throwable to
 * android.util.Log under the logger's tag. Its level methods arrive, through LevelWriter, at the
 * five-argument write with no note. withFilter wraps the logger so that each write passes a filter
 * first, and that filter then calls the same write as its sink.
 */
package com.amazon.androidlogutil.nicelogger;

import android.util.Log;

import com.amazon.androidlogutil.LogUtil;

import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * A logger for one class, writing to android.util.Log under the tag "$prefix_$class".
 */
public class NiceLogger extends LevelWriter implements LogFilter.Sink {

    private final String tag;

    private NiceLogger(String tag) {
        this.tag = tag;
    }

    public static NiceLogger forClass(Class<?> clazz) {
        return new NiceLogger(clazz.getSimpleName());
    }

    public static NiceLogger forClass(String prefix, Class<?> clazz) {
        return new NiceLogger(LogUtil.forClass(prefix, clazz));
    }

    /**
     * A writable whose writes go through the given filter before they reach this logger.
     */
    public LogWritable withFilter(final LogFilter filter) {
        final NiceLogger logger = this;
        return new LevelWriter() {
            @Override
            void write(LogLevel logLevel, Throwable t, String format, Object[] args) {
                // Binds this logger as the filter's sink for this one call, so a write the filter
                // passes reaches the five-argument write with the filter's note; the filter's
                // result is not used.
                filter.writeThrough(logger, logLevel, t, format, args);
            }
        };
    }

    @Override
    public WriteResult write(LogLevel logLevel, Throwable t, String note, String format, Object[] args) {
        String message = format(format, args);
        if (note != null) {
            message = message + " [" + note + "]";
        }
        // A trailing Throwable argument becomes the error when none was given, yet it stays in
        // args for formatting.
        if (t == null && args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            t = (Throwable) args[args.length - 1];
        }
        if (logLevel == LogLevel.ASSERT) {
            Log.wtf(tag, message, t);
        } else {
            Log.println(logLevel.priority, tag, t == null ? message : message + '\n' + Log.getStackTraceString(t));
        }
        return WriteResult.WRITTEN;
    }

    private static String format(String format, Object[] args) {
        if (args == null || args.length == 0) {
            return String.valueOf(format);
        }
        try {
            return String.format(Locale.US, format, args);
        } catch (IllegalFormatException | NullPointerException e) {
            // A bad or null format logs the raw format followed by the arguments, so "%d" with "x"
            // gives "%d [x]".
            return format + " " + Arrays.toString(args);
        }
    }

    @Override
    void write(LogLevel logLevel, Throwable t, String format, Object[] args) {
        write(logLevel, t, null, format, args);
    }
}
