package com.amazon.alexamediaplayer.util;

import android.os.Handler;

/**
 * A listener together with the handler it is called on; a null handler means the caller's thread.
 */
public class ThreadedListener<T> {
    private final T mListener;
    private final Handler mHandler;

    public ThreadedListener(final T listener, final Handler handler) {
        mListener = listener;
        mHandler = handler;
    }

    public T getListener() {
        return mListener;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Two entries are equal when they hold the same listener and handler.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ThreadedListener)) {
            return false;
        }
        final ThreadedListener<?> that = (ThreadedListener<?>) other;
        // Compares by identity on both parts, so two distinct listener objects that are equal by
        // equals() still make different entries.
        return mListener == that.mListener && mHandler == that.mHandler;
    }

    @Override
    public int hashCode() {
        // Identity hashes to match equals; a null listener or handler hashes as 0.
        return System.identityHashCode(mListener) * 31 + System.identityHashCode(mHandler);
    }
}
