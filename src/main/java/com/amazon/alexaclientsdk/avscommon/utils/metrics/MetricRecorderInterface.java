package com.amazon.alexaclientsdk.avscommon.utils.metrics;

import com.amazon.alexaclientsdk.internal.NativeLibrary;
import com.amazon.alexaclientsdk.internal.PlatformInterface;

/**
 * Receives the metric events that native components record. Subclasses implement recordMetric;
 * the native peer created here forwards each event to it.
 */
public abstract class MetricRecorderInterface extends PlatformInterface {

    static {
        // Loaded when the class loads, so the native methods called by the constructor are bound
        // before any instance exists.
        NativeLibrary.load("AVSCommon_jni");
    }

    private transient long swigCPtr;

    /**
     * Creates the native peer, then keeps its upcast pointer, which getCPtr hands to other
     * wrappers.
     */
    protected MetricRecorderInterface() {
        setNativeObject(nCreate());
        // Must follow setNativeObject, because the upcast is taken from the peer just stored.
        swigCPtr = nUpcast(getNativeObject());
    }

    public static long getCPtr(MetricRecorderInterface obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @Override
    public void destroyNativeObject(long nativeObject) {
        nDestroy(nativeObject, swigCPtr);
        // Zeroed after the native peer is freed, so getCPtr returns 0 from then on rather than a
        // stale pointer.
        swigCPtr = 0;
    }

    /**
     * Called from native code for each recorded event. The receiver owns the event and deletes it
     * once handled.
     */
    public abstract void recordMetric(MetricEvent metricEvent);

    private native long nCreate();
    private native void nDestroy(long nativeObject, long swigCPtr);
    private native long nUpcast(long nativeObject);
}
