/*
 * Limits how many log writes get through using a leaky bucket. Each allowed write adds one to a
 * counter, and once the counter reaches the bucket size, writes are refused and tallied as
 * throttled. A timer task drains the counter by a fixed amount each period, passes a snapshot to
 * an optional callback, and moves the tally into the figure the special message reports.
 */
package com.amazon.androidlogutil.nicelogger.filters;

import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class ThrottledLogFilter extends ImmediateFilter {
    private final long mBucketSize;

    private OnTickCallback mOnTickCallback;
    private AtomicLong mCounter = new AtomicLong(0);
    private long mThrottledCount = 0;
    private long mNumThrottledDuringLastPeriod = 0;
    private final long mDrainRateMs;
    private final int mDrainAmount;

    private final TimerTask mDrainTask = new TimerTask() {
        @Override
        public void run() {
            long counterValue, newCounterValue;
            do {
                counterValue = mCounter.get();
                // The compare-and-set loop retries if a write changes the counter meanwhile. A
                // counter below the drain amount drops to zero, so with an amount of 5, a value of
                // 3 becomes 0 and 12 becomes 7.
                if (counterValue < mDrainAmount) {
                    newCounterValue = 0;
                } else {
                    newCounterValue = counterValue - mDrainAmount;
                }
            } while (!mCounter.compareAndSet(counterValue, newCounterValue));
            if (mOnTickCallback != null) {
                // The roll-over below runs after this call, so the callback gets the tally stored
                // at the previous tick, not the one for the period just ended.
                mOnTickCallback.onTick(new ThrottleInfo(mBucketSize, mCounter.get(),
                        mNumThrottledDuringLastPeriod));
            }
            mNumThrottledDuringLastPeriod = mThrottledCount;
            mThrottledCount = 0;
        }
    };

    public ThrottledLogFilter(long size, long drainRateMs, int drainAmount) {
        this(size, drainRateMs, drainAmount, null);
    }

    public ThrottledLogFilter(long size, long drainRateMs, int drainAmount, OnTickCallback callback) {
        mBucketSize = size;
        mDrainRateMs = drainRateMs;
        mDrainAmount = drainAmount;
        mOnTickCallback = callback;
        LogFilterScheduler.scheduleAtFixedRate(mDrainTask, drainRateMs, TimeUnit.MILLISECONDS);
    }

    private boolean overLimit() {
        // With a bucket size of 10, ten writes pass, and the next is refused until a drain lowers
        // the counter.
        return mCounter.get() >= mBucketSize;
    }

    @Override
    public boolean canWrite() {
        if (overLimit()) {
            mThrottledCount++;
            return false;
        }
        mCounter.incrementAndGet();
        return true;
    }

    @Override
    public String getSpecialMessage() {
        // With 4 writes refused and a 1000 ms drain rate, this gives THROTTLED: 4 messages skipped
        // in last 1000 ms.
        if (mNumThrottledDuringLastPeriod > 0) {
            return String.format("THROTTLED: %d messages skipped in last %d ms",
                    mNumThrottledDuringLastPeriod, mDrainRateMs);
        }
        return "logging under throttle watch";
    }

    interface OnTickCallback {
        void onTick(ThrottleInfo info);
    }
    public static class ThrottleInfo {
        public final long bucketSize;
        public final long counterValue;
        public final long throttledDuringLastPeriod;

        private ThrottleInfo(long bucketSize, long counterValue, long throttledDuringLastPeriod) {
            this.bucketSize = bucketSize;
            this.counterValue = counterValue;
            this.throttledDuringLastPeriod = throttledDuringLastPeriod;
        }
    }
}
