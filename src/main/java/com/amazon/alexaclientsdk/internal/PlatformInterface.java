package com.amazon.alexaclientsdk.internal;

import android.annotation.SuppressLint;

/**
 * Superclass for all Native to Java interfaces.
 *
 */

@SuppressLint("NewApi")
public abstract class PlatformInterface implements AutoCloseable {
    private static final String TAG = PlatformInterface.class.getSimpleName();

    /** The native object handle. */
    private long mNativeObject;

    /**
     * Abstract method to destroy the native object.
     * To be implemented by super classes.
     *
     * @param nativeObject The native object handle
     */
    public abstract void destroyNativeObject(long nativeObject);

    /**
     * Sets the native object.
     *
     * @param nativeObject The native object handle
     */
    public final void setNativeObject(long nativeObject) {
        // No check or destroy here: overwriting a live handle drops it without
        // destroyNativeObject.
        mNativeObject = nativeObject;
    }

    /**
     * Gets the native object. This is intended for use internally.
     *
     * @return The native object handle.
     *
     * @throws IllegalStateException if the native object handle is not set
     */
    public final long getNativeObject() {
        // Zero means never set or already closed, the same state close() treats as done.
        if (mNativeObject == 0) {
            throw new IllegalStateException("NativeObject is not set for "
                    + getClass().getName());
        }
        return mNativeObject;
    }

    /**
     * @return <code>true</code> if the native object is set
     */
    public final boolean isInitialized() {
        return mNativeObject != 0;
    }

    /**
     * Closes this interface.  If close() has already been called, the method returns immediately.
     * If the native object has been set, <code>destroyNativeObject(long)</code> will be called.
     * Also, the native object field will be cleared.
     *
     * @see java.lang.AutoCloseable#close()
     */
    @Override
    public void close() {
        if (mNativeObject == 0) {
            // Already closed
            return;
        }
        // If destroying throws, the handle stays set and a later close() tries again.
        destroyNativeObject(mNativeObject);
        // Cleared only after destroying, so a second close() returns early and never destroys
        // twice.
        setNativeObject(0);
    }
}
