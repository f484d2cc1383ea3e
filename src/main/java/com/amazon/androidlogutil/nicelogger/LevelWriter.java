/*
 * Turns each of the twelve level methods of LogWritable into one call of the abstract write,
 * passing the matching LogLevel and the Throwable, or null for the forms without one. Subclasses
 * such as NiceLogger and the writable built by its withFilter implement only write.
 */
package com.amazon.androidlogutil.nicelogger;

/**
 * Maps each level's calls onto one write.
 */
public abstract class LevelWriter implements LogWritable {

    /**
     * Package-private, so only classes in this package can implement it; args is the varargs array
     * exactly as the caller passed it, handed on unchanged.
     */
    abstract void write(LogLevel logLevel, Throwable t, String format, Object[] args);

    @Override
    public void v(String format, Object... args) {
        write(LogLevel.VERBOSE, null, format, args);
    }

    @Override
    public void v(Throwable t, String format, Object... args) {
        write(LogLevel.VERBOSE, t, format, args);
    }

    @Override
    public void d(String format, Object... args) {
        write(LogLevel.DEBUG, null, format, args);
    }

    @Override
    public void d(Throwable t, String format, Object... args) {
        write(LogLevel.DEBUG, t, format, args);
    }

    @Override
    public void i(String format, Object... args) {
        write(LogLevel.INFO, null, format, args);
    }

    @Override
    public void i(Throwable t, String format, Object... args) {
        write(LogLevel.INFO, t, format, args);
    }

    @Override
    public void w(String format, Object... args) {
        write(LogLevel.WARN, null, format, args);
    }

    @Override
    public void w(Throwable t, String format, Object... args) {
        write(LogLevel.WARN, t, format, args);
    }

    @Override
    public void e(String format, Object... args) {
        write(LogLevel.ERROR, null, format, args);
    }

    @Override
    public void e(Throwable t, String format, Object... args) {
        write(LogLevel.ERROR, t, format, args);
    }

    /**
     * wtf maps to ASSERT, which NiceLogger sends to Log.wtf instead of Log.println.
     */
    @Override
    public void wtf(String format, Object... args) {
        write(LogLevel.ASSERT, null, format, args);
    }

    @Override
    public void wtf(Throwable t, String format, Object... args) {
        write(LogLevel.ASSERT, t, format, args);
    }
}
