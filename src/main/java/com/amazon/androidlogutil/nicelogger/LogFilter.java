package com.amazon.androidlogutil.nicelogger;

/**
 * Decides which writes of a logger reach the log. A filter passes a write on with
 * {@link #writeToNext}, which adds the filter's special message to the line; one filter may serve
 * several loggers, so the logger to write to is bound for the length of each write.
 */
public abstract class LogFilter {

    interface Sink {
        WriteResult write(LogLevel logLevel, Throwable t, String note, String format, Object[] args);
    }

    /**
     * Thread-local, so concurrent writes through one shared filter each reach their own logger.
     */
    private static final ThreadLocal<Sink> NEXT = new ThreadLocal<>();

    public abstract WriteResult write(LogLevel logLevel, Throwable t, String format, Object... args);

    /**
     * A note on the filter's state, added to each line that passes it.
     */
    protected abstract String getSpecialMessage();

    protected WriteResult writeToNext(LogLevel logLevel, String format, Throwable t, Object... args) {
        // Outside a writeThrough on this thread no sink is set, and get() returns null here.
        return NEXT.get().write(logLevel, t, getSpecialMessage(), format, args);
    }

    WriteResult writeThrough(Sink sink, LogLevel logLevel, Throwable t, String format, Object[] args) {
        Sink previous = NEXT.get();
        NEXT.set(sink);
        try {
            return write(logLevel, t, format, args);
        } finally {
            // Restoring the earlier sink rather than clearing keeps an outer write's logger when
            // writes nest.
            NEXT.set(previous);
        }
    }
}
