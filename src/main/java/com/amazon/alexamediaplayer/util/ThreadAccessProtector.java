package com.amazon.alexamediaplayer.util;

import android.os.Looper;

/**
 * Enforces that a method is only being invoked from a certain thread. Generally, if this is prepared
 * on the main thread, it will only ever allow the main thread of the application to execute and
 * nothing else, throwing {@link IllegalThreadStateException} if called from any other thread.
 *
 * Internally uses equality checked with {@link Looper#myLooper()}.
 */
public class ThreadAccessProtector {

    /**
     * Null until prepare. Once it is set, it is never changed or cleared.
     */
    private Looper mLooper;

    private String mLooperThreadName;

    /**
     * Enforces that only the current thread can verify or check that it is invoked from this
     * thread. Must be called before {@link #verifyCallingThread()} can be invoked.
     */
    public void prepare() {
        prepare(Looper.myLooper());
    }

    /**
     * Supports the ability to specify the thread to lock down.
     *
     * @param looper currently non-null looper
     * @see #prepare()
     */
    public void prepare(final Looper looper) {
        // A second prepare throws, even with the same looper.
        if (mLooper != null) {
            throw new IllegalArgumentException("ThreadAccessProtector already prepared");
        }

        if (looper == null) {
            throw new IllegalArgumentException("Must be called with a valid Looper");
        }
        mLooper = looper;

        // The name is captured now, so later renames of the owning thread do not show in the
        // looper-thread message.
        mLooperThreadName = mLooper.getThread().getName();
    }

    /**
     * Verifies that the looper provided at preparation time is the same thread we are currently
     * executing in.
     *
     * @throws IllegalThreadStateException if not
     */
    public void verifyCallingThread() {
        // Calling this before prepare throws IllegalArgumentException, not
        // IllegalThreadStateException.
        if (mLooper == null) {
            throw new IllegalArgumentException("ThreadAccessProtector has not be prepared");
        }

        // Each thread has at most one Looper, so comparing by identity is the same as comparing
        // threads.
        if (mLooper != Looper.myLooper()) {
            String exceptionMessage;
            // myLooper is null on a thread that has no Looper.
            if (Looper.myLooper() == null) {
                exceptionMessage = String.format("Invalid access from a non-looper thread. " +
                        "Access only allowed from thread [%s]", mLooper.getThread().getName());
            } else {
                exceptionMessage = String.format("Invalid access from thread [%s]. " +
                        "Access only allowed from thread [%s]",
                        Looper.myLooper().getThread().getName(), mLooperThreadName);
            }
            throw new IllegalThreadStateException(exceptionMessage);
        }
    }

    public Looper getLooper() {
        return mLooper;
    }
}
