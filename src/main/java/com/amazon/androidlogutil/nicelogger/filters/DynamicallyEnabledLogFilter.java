package com.amazon.androidlogutil.nicelogger.filters;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Lets writes through while it is enabled; it starts enabled.
 */
public class DynamicallyEnabledLogFilter extends ImmediateFilter {
    /**
     * Atomic so one thread can switch it while others write, without locking.
     */
    private final AtomicBoolean mEnabled = new AtomicBoolean(true);

    public void enable(boolean enabled) {
        mEnabled.set(enabled);
    }

    /**
     * Sets the state and returns the one it replaced.
     */
    public boolean getAndSet(boolean enabled) {
        return mEnabled.getAndSet(enabled);
    }

    @Override
    public boolean canWrite() {
        return mEnabled.get();
    }

    @Override
    protected String getSpecialMessage() {
        // Null adds no note to lines that pass.
        return null;
    }
}
