package com.amazon.alexaclientsdk.avscommon.avs.attachment;

import com.amazon.alexaclientsdk.internal.NativeLibrary;
import com.amazon.alexaclientsdk.internal.PlatformInterface;

/**
 * Wraps a native reader of an attachment, handed to a media player as a source.
 */
public class AttachmentReader extends PlatformInterface {
    static {
        NativeLibrary.load("AVSCommon_jni");
    }

    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    /**
     * cMemoryOwn decides whether delete frees the reader or only forgets it, leaving a reader
     * owned by native code alone.
     */
    protected AttachmentReader(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
        setNativeObject(cPtr);
    }

    public static long getCPtr(AttachmentReader obj) {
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
     * Frees the reader only if this wrapper owns it; the pointer is cleared either way.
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
