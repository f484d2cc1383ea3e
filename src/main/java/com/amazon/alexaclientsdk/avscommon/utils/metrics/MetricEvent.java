/*
 * Wraps a native metric event through a pointer that is also registered with PlatformInterface
 * through setNativeObject, and every getter reads from native code using that pointer. Priorities
 * come back as integers and are mapped through Priority.swigToEnum. Data points come back as an
 * owned DataPointVector. The public constructor always takes ownership of the pointer it is given.
 */
package com.amazon.alexaclientsdk.avscommon.utils.metrics;

import com.amazon.alexaclientsdk.internal.PlatformInterface;

/** Structure for recording what happened during a particular time interval and publishing to clients. */
public class MetricEvent extends PlatformInterface {
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    protected MetricEvent(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
        setNativeObject(cPtr);
    }

    public static long getCPtr(MetricEvent obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    /**
     * If the pointer to destroy is this wrapper's own, delete applies the ownership check and
     * zeroes the field. Any other pointer is freed directly, with no ownership check.
     */
    public void destroyNativeObject(long nativeObject) {
        if (swigCPtr == nativeObject) {
            delete();
        } else {
            alexaClientSDK_avsCommon_utils_metricsJNI.delete_MetricEvent(nativeObject);
        }
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                alexaClientSDK_avsCommon_utils_metricsJNI.delete_MetricEvent(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    public MetricEvent(long nativeObject) {
        this(nativeObject, true);
    }

    public String getActivityName() {
        return alexaClientSDK_avsCommon_utils_metricsJNI.MetricEvent_getActivityName(swigCPtr, this);
    }

    public Priority getPriority() {
        // An integer that no Priority constant carries makes swigToEnum throw
        // IllegalArgumentException.
        return Priority.swigToEnum(alexaClientSDK_avsCommon_utils_metricsJNI.MetricEvent_getPriority(swigCPtr, this));
    }

    public DataPointVector getDataPoints() {
        // The vector is wrapped as owned, so its delete or finalize frees the native sequence,
        // while DataPoints read from it stay borrowed views.
        return new DataPointVector(alexaClientSDK_avsCommon_utils_metricsJNI.MetricEvent_getDataPoints(swigCPtr, this), true);
    }

    public long getTimestamp() {
        return alexaClientSDK_avsCommon_utils_metricsJNI.MetricEvent_getTimestamp(swigCPtr, this);
    }

    public long getSteadyTimestamp() {
        return alexaClientSDK_avsCommon_utils_metricsJNI.MetricEvent_getSteadyTimestamp(swigCPtr, this);
    }
}
