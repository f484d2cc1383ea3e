package com.amazon.androidlogutil.nicelogger.filters;

import com.amazon.androidlogutil.nicelogger.LogFilter;
import com.amazon.androidlogutil.nicelogger.LogLevel;
import com.amazon.androidlogutil.nicelogger.WriteResult;

/**
 * A filter that decides each write on the spot: it is written when {@link #canWrite()} allows it.
 */
public abstract class ImmediateFilter extends LogFilter {

    /**
     * An anonymous subclass, so it differs by identity from WriteResult.WRITTEN.
     */
    static final WriteResult SKIPPED = new WriteResult() {
    };

    public abstract boolean canWrite();

    @Override
    public WriteResult write(LogLevel logLevel, Throwable t, String format, Object... args) {
        // writeToNext takes format before t, the reverse of write's order.
        return canWrite() ? writeToNext(logLevel, format, t, args) : SKIPPED;
    }
}
