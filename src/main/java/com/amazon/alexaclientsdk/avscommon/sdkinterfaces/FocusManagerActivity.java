package com.amazon.alexaclientsdk.avscommon.sdkinterfaces;

import com.amazon.alexaclientsdk.avscommon.avs.ContentType;
import com.amazon.alexaclientsdk.avscommon.avs.FocusState;
import com.amazon.alexaclientsdk.avscommon.avs.MixingBehavior;
import com.amazon.alexaclientsdk.internal.NativeLibrary;
import com.amazon.alexaclientsdk.internal.PlatformInterface;

/**
 * Wraps the native activity that asks a focus manager for a channel. The manager reads its
 * interface name and content type and tells it of focus changes through notifyObserver.
 */
public class FocusManagerActivity extends PlatformInterface {
    static {
        NativeLibrary.load("AVSCommon_jni");
    }

    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    /**
     * cMemoryOwn decides whether delete frees the native activity or only forgets it.
     */
    protected FocusManagerActivity(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
        setNativeObject(cPtr);
    }

    /**
     * 0 for a null wrapper or one already deleted.
     */
    public static long getCPtr(FocusManagerActivity obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @Override
    public void destroyNativeObject(long nativeObject) {
        // The held pointer goes through delete to respect ownership; another handle is freed
        // outright.
        if (swigCPtr == nativeObject) {
            delete();
        } else {
            nDestroy(nativeObject);
        }
    }

    /**
     * Frees the native activity only if this wrapper owns it; the pointer is cleared either way.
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

    /**
     * @return the name of the interface that owns this activity, e.g. "AudioPlayer"
     */
    public String getInterface() {
        // After delete the pointer is 0, so this and the calls below then pass 0 to native code.
        return nGetInterface(swigCPtr);
    }

    public ContentType getContentType() {
        return nGetContentType(swigCPtr);
    }

    public void setContentType(ContentType contentType) {
        // Changes the type the focus manager reads from this activity.
        nSetContentType(swigCPtr, contentType);
    }

    /**
     * Tells the activity its new focus and how it must mix with other audio.
     */
    public void notifyObserver(FocusState focusState, MixingBehavior mixingBehavior) {
        // The focus manager calls this once it has decided the activity's focus.
        nNotifyObserver(swigCPtr, focusState, mixingBehavior);
    }

    private static native void nDestroy(long nativeObject);
    private static native String nGetInterface(long nativeObject);
    private static native ContentType nGetContentType(long nativeObject);
    private static native void nSetContentType(long nativeObject, ContentType contentType);
    private static native void nNotifyObserver(long nativeObject, FocusState focusState, MixingBehavior mixingBehavior);
}
