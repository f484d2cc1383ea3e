package com.amazon.alexaclientsdk.avscommon.sdkinterfaces;

import com.amazon.alexaclientsdk.internal.NativeLibrary;
import com.amazon.alexaclientsdk.internal.PlatformInterface;

/**
 * Wraps the native power resource manager that media players hold to keep the device awake
 * while they play.
 */
public class PowerResourceManagerInterface extends PlatformInterface {
    static {
        NativeLibrary.load("AVSCommon_jni");
    }

    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    /**
     * cMemoryOwn decides whether delete frees the native manager or leaves it to native code.
     */
    protected PowerResourceManagerInterface(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
        setNativeObject(cPtr);
    }

    /**
     * 0 for null or a deleted wrapper.
     */
    public static long getCPtr(PowerResourceManagerInterface obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @Override
    public void destroyNativeObject(long nativeObject) {
        // The held pointer goes through delete so ownership is honoured; any other handle is freed
        // directly.
        if (swigCPtr == nativeObject) {
            delete();
        } else {
            nDestroy(nativeObject);
        }
    }

    /**
     * Frees the native object only if this wrapper owns it; the pointer is cleared either way.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                nDestroy(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    private static native void nDestroy(long nativeObject);
}
