// Replacement for the call-throttling library: runs a call, then sleeps as long as needed for the
// quantity it reports not to exceed the given rate per second.
package com.amazon.androidcallthrottler;

import android.util.Log;

public class ThreadSleepCallThrottler<E extends Exception> {
    private final String mLogTag;

    /** @param logTag tag to log each throttling under, or null for none */
    public ThreadSleepCallThrottler(String logTag) {
        mLogTag = logTag;
    }

    public double throttleCall(QuantifiedCallable<E> callable, double limitPerSecond) throws E {
        long start = System.nanoTime();
        double quantity = callable.call();
        if (quantity > 0 && limitPerSecond > 0) {
            long sleepMs = (long) (quantity * 1000 / limitPerSecond) - (System.nanoTime() - start) / 1000000;
            if (sleepMs > 0) {
                if (mLogTag != null) {
                    Log.d(mLogTag, "throttling " + quantity + " at " + limitPerSecond + "/s: sleeping " + sleepMs + " ms");
                }
                try {
                    Thread.sleep(sleepMs);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        return quantity;
    }
}
