package com.amazon.androidlogutil.nicelogger.filters;

/**
 * Lets one write in every {@code interval} through, starting with the first; an interval of one
 * or less lets every write through.
 */
public class FixedIntervalLogFilter extends ImmediateFilter {
    private final int mInterval;
    private long mCount = 0;

    public FixedIntervalLogFilter(int interval) {
        mInterval = interval;
    }

    @Override
    public synchronized boolean canWrite() {
        // Counts only when the interval is above one; interval 3 passes writes 1, 4 and 7.
        return mInterval <= 1 || mCount++ % mInterval == 0;
    }

    @Override
    protected String getSpecialMessage() {
        // Shows 1 for an interval of zero or less.
        return "1 of every " + Math.max(mInterval, 1) + " logs";
    }
}
