package com.amazon.androidlogutil.nicelogger.filters;

import com.amazon.androidlogutil.nicelogger.LogFilter;
import com.amazon.androidlogutil.nicelogger.LogLevel;
import com.amazon.androidlogutil.nicelogger.WriteResult;

import java.util.Arrays;
import java.util.Objects;

/**
 * This filter will ignore writes that have identical contents to previous writes.
 * <p>
 * Writes that differ from the previous one are passed on to the next filter in the chain;
 * identical ones are skipped and counted, and the count is reported in the special message.
 */
public class DuplicateMessageBlockingLogFilter extends LogFilter {

    /**
     * A singleton write result, useful for determining if a write made it past the filter
     */
    static final WriteResult SKIPPED = new WriteResult() {
    };

    /**
     * Starting at DEBUG with null fields means a first DEBUG write that has no throwable, a null
     * format and null args counts as a duplicate and is skipped.
     */
    private LogLevel lastWrittenLevel = LogLevel.DEBUG;
    private Throwable lastWrittenThrowable = null;
    private String lastWrittenFormat = null;
    private Object[] lastWrittenArgs = null;
    private int skipped = 0;
    private final boolean compareLevel;
    private final boolean compareThrowable;
    private final boolean compareFormat;
    private final boolean compareArgs;

    private DuplicateMessageBlockingLogFilter(
            boolean compareLevel, boolean compareThrowable, boolean compareFormat, boolean compareArgs) {
        this.compareLevel = compareLevel;
        this.compareThrowable = compareThrowable;
        this.compareFormat = compareFormat;
        this.compareArgs = compareArgs;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Creates a filter that ignores writes that have identical log levels, throwables, formats, and arguments
     * to previous writes.
     *
     * <p>If you don't want to compare some combination of the above, use the {@code DuplicateMessageBlockingLogFilter.builder()}
     */
    @Deprecated
    public DuplicateMessageBlockingLogFilter() {
        this(true, true, true, true);
    }

    @Override
    public WriteResult write(LogLevel logLevel, Throwable t, String format, Object... args) {
        // A write passes if any enabled field differs. With every comparison disabled, everything
        // after construction is skipped.
        if ((compareLevel && lastWrittenLevel != logLevel)
                || (compareThrowable && !Objects.equals(lastWrittenThrowable, t))
                || (compareFormat && !Objects.equals(lastWrittenFormat, format))
                || (compareArgs && !Arrays.equals(lastWrittenArgs, args))) {

            lastWrittenLevel = logLevel;
            lastWrittenThrowable = t;
            lastWrittenFormat = format;
            // The caller's array is stored by reference, so mutating it later changes what the
            // next write is compared against.
            lastWrittenArgs = args;

            WriteResult result = writeToNext(logLevel, format, t, args);
            // The count is reset after forwarding, so the special message reports the skips before
            // this write.
            skipped = 0;
            return result;
        }

        skipped += 1;
        // Callers can test for this instance by identity to tell that the write was dropped.
        return SKIPPED;
    }

    @Override
    public String getSpecialMessage() {
        return String.format("%d duplicate logs skipped since last write", skipped);
    }

    public static class Builder {

        private boolean compareLevel = true;
        private boolean compareThrowable = true;
        private boolean compareFormat = true;
        private boolean compareArgs = true;

        /**
         * Only the format comparison can be changed here; the other three comparisons stay
         * enabled.
         */
        public Builder compareFormat(boolean compareFormat) {
            this.compareFormat = compareFormat;
            return this;
        }

        public DuplicateMessageBlockingLogFilter build() {
            return new DuplicateMessageBlockingLogFilter(compareLevel, compareThrowable, compareFormat, compareArgs);
        }
    }
}
