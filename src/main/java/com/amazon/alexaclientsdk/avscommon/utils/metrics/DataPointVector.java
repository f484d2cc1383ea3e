/*
 * Wraps a native sequence of DataPoint elements through a pointer, and every operation forwards
 * that pointer and this wrapper to the native bridge. Cleanup follows the same ownership rule as
 * DataPoint, where delete or finalize frees the native sequence only when this wrapper owns it.
 * Elements read out are wrapped without ownership, while elements passed in cross as their own
 * native pointers.
 */
package com.amazon.alexaclientsdk.avscommon.utils.metrics;

public class DataPointVector {
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    protected DataPointVector(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    protected static long getCPtr(DataPointVector obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @Override
    protected void finalize() {
        delete();
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                alexaClientSDK_avsCommon_utils_metricsJNI.delete_DataPointVector(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    public DataPointVector() {
        this(alexaClientSDK_avsCommon_utils_metricsJNI.new_DataPointVector__SWIG_0(), true);
    }

    public DataPointVector(long arg0) {
        this(alexaClientSDK_avsCommon_utils_metricsJNI.new_DataPointVector__SWIG_1(arg0), true);
    }

    /**
     * Sizes come back as long, but get and set take an int index, so positions beyond
     * Integer.MAX_VALUE cannot be addressed from Java.
     */
    public long size() {
        return alexaClientSDK_avsCommon_utils_metricsJNI.DataPointVector_size(swigCPtr, this);
    }

    public long capacity() {
        return alexaClientSDK_avsCommon_utils_metricsJNI.DataPointVector_capacity(swigCPtr, this);
    }

    public void reserve(long n) {
        alexaClientSDK_avsCommon_utils_metricsJNI.DataPointVector_reserve(swigCPtr, this, n);
    }

    public boolean isEmpty() {
        return alexaClientSDK_avsCommon_utils_metricsJNI.DataPointVector_isEmpty(swigCPtr, this);
    }

    public void clear() {
        alexaClientSDK_avsCommon_utils_metricsJNI.DataPointVector_clear(swigCPtr, this);
    }

    public void add(DataPoint x) {
        // x crosses as the pointer from DataPoint.getCPtr, so a null x is sent as pointer 0 along
        // with the null reference.
        alexaClientSDK_avsCommon_utils_metricsJNI.DataPointVector_add(swigCPtr, this, DataPoint.getCPtr(x), x);
    }

    public DataPoint get(int i) {
        // The element is wrapped with ownership false, so deleting or finalizing the returned
        // DataPoint never frees it, and each call builds a new wrapper.
        return new DataPoint(alexaClientSDK_avsCommon_utils_metricsJNI.DataPointVector_get(swigCPtr, this, i), false);
    }

    public void set(int i, DataPoint val) {
        // val crosses the same way as in add, as its native pointer with the Java reference passed
        // alongside.
        alexaClientSDK_avsCommon_utils_metricsJNI.DataPointVector_set(swigCPtr, this, i, DataPoint.getCPtr(val), val);
    }
}
