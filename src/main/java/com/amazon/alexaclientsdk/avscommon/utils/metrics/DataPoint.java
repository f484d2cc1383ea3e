/*
 * Wraps one native data point (a name, a value string and a DataType) held through a pointer; each
 * getter passes that pointer and this wrapper to the native bridge. delete frees the native object
 * only when this wrapper owns it, whether delete is called directly or through finalize.
 */
package com.amazon.alexaclientsdk.avscommon.utils.metrics;

/** Basic building block of a {@link MetricEvent}. */
public class DataPoint {
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    /**
     * With cMemoryOwn false the wrapper is only a borrowed view, and delete then clears the
     * pointer without freeing anything.
     */
    protected DataPoint(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    protected static long getCPtr(DataPoint obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @Override
    protected void finalize() {
        delete();
    }

    public synchronized void delete() {
        // The ownership flag is cleared before the native call and the pointer is zeroed after it,
        // so a second delete, such as a later finalize, does nothing.
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                alexaClientSDK_avsCommon_utils_metricsJNI.delete_DataPoint(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    public DataPoint() {
        this(alexaClientSDK_avsCommon_utils_metricsJNI.new_DataPoint__SWIG_0(), true);
    }

    public DataPoint(String name, String value, DataType type) {
        // The type crosses as its integer swigValue, so COUNTER is sent as 1.
        this(
            alexaClientSDK_avsCommon_utils_metricsJNI.new_DataPoint__SWIG_1(name, value, type.swigValue()),
            true);
    }

    public String getName() {
        return alexaClientSDK_avsCommon_utils_metricsJNI.DataPoint_getName(swigCPtr, this);
    }

    public String getValue() {
        return alexaClientSDK_avsCommon_utils_metricsJNI.DataPoint_getValue(swigCPtr, this);
    }

    public DataType getDataType() {
        return DataType.swigToEnum(alexaClientSDK_avsCommon_utils_metricsJNI.DataPoint_getDataType(swigCPtr, this));
    }

    public boolean isValid() {
        return alexaClientSDK_avsCommon_utils_metricsJNI.DataPoint_isValid(swigCPtr, this);
    }
}
