package com.amazon.androidlogutil.nicelogger;

/**
 * Something log lines are written to: a {@link NiceLogger}, or a logger behind a {@link LogFilter}.
 * Each message is a {@link String#format} format with its arguments; a Throwable given as the last
 * argument is logged with its stack trace.
 */
public interface LogWritable {
    void v(String format, Object... args);

    /**
     * With an explicit Throwable, a Throwable last argument is only formatted, not logged as the
     * stack trace.
     */
    void v(Throwable t, String format, Object... args);

    void d(String format, Object... args);

    void d(Throwable t, String format, Object... args);

    void i(String format, Object... args);

    void i(Throwable t, String format, Object... args);

    void w(String format, Object... args);

    void w(Throwable t, String format, Object... args);

    void e(String format, Object... args);

    void e(Throwable t, String format, Object... args);

    /**
     * wtf writes at ASSERT through Log.wtf.
     */
    void wtf(String format, Object... args);

    void wtf(Throwable t, String format, Object... args);
}
