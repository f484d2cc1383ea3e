/*
 * Declares the native entry points behind DataPoint, DataPointVector and MetricEvent, and loads
 * AVSCommon_jni in the static initializer, which runs once when the class is initialized and
 * before any of these methods can run. Native objects are identified by long pointers: new_
 * methods return one, delete_ methods take one, and the other methods take the pointer as their
 * first argument.
 */
package com.amazon.alexaclientsdk.avscommon.utils.metrics;

import com.amazon.alexaclientsdk.internal.NativeLibrary;

public class alexaClientSDK_avsCommon_utils_metricsJNI {
    static {
        NativeLibrary.load("AVSCommon_jni");
    }

    public final static native void delete_DataPoint(long jarg1);
    public final static native long new_DataPoint__SWIG_0();
    /**
     * The third argument is the DataType swigValue, not its ordinal.
     */
    public final static native long new_DataPoint__SWIG_1(String jarg1, String jarg2, int jarg3);
    /**
     * Every method that takes the wrapper after its pointer keeps that wrapper reachable for the
     * length of the call, so its finalize cannot free the native object while the call runs.
     */
    public final static native String DataPoint_getName(long jarg1, DataPoint jarg1_);
    public final static native String DataPoint_getValue(long jarg1, DataPoint jarg1_);
    public final static native int DataPoint_getDataType(long jarg1, DataPoint jarg1_);
    public final static native boolean DataPoint_isValid(long jarg1, DataPoint jarg1_);

    public final static native void delete_DataPointVector(long jarg1);
    public final static native long new_DataPointVector__SWIG_0();
    public final static native long new_DataPointVector__SWIG_1(long jarg1);
    public final static native long DataPointVector_size(long jarg1, DataPointVector jarg1_);
    public final static native long DataPointVector_capacity(long jarg1, DataPointVector jarg1_);
    public final static native void DataPointVector_reserve(long jarg1, DataPointVector jarg1_, long jarg2);
    public final static native boolean DataPointVector_isEmpty(long jarg1, DataPointVector jarg1_);
    public final static native void DataPointVector_clear(long jarg1, DataPointVector jarg1_);
    public final static native void DataPointVector_add(long jarg1, DataPointVector jarg1_, long jarg2, DataPoint jarg2_);
    /**
     * Returns the element's pointer, which DataPointVector.get wraps without ownership.
     */
    public final static native long DataPointVector_get(long jarg1, DataPointVector jarg1_, int jarg2);
    public final static native void DataPointVector_set(long jarg1, DataPointVector jarg1_, int jarg2, long jarg3, DataPoint jarg3_);

    public final static native void delete_MetricEvent(long jarg1);
    public final static native String MetricEvent_getActivityName(long jarg1, MetricEvent jarg1_);
    public final static native int MetricEvent_getPriority(long jarg1, MetricEvent jarg1_);
    public final static native long MetricEvent_getDataPoints(long jarg1, MetricEvent jarg1_);
    public final static native long MetricEvent_getTimestamp(long jarg1, MetricEvent jarg1_);
    public final static native long MetricEvent_getSteadyTimestamp(long jarg1, MetricEvent jarg1_);
}
