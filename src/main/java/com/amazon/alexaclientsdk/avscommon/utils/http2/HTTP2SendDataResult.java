/*
 * Pairs a send status with a byte count in a native record. Unlike the other wrappers here, it
 * does not extend PlatformInterface, and cleanup comes from delete() or finalize(). The PAUSE,
 * COMPLETE and ABORT getters wrap shared native values without owning them. The size constructor
 * allocates a record that the wrapper owns.
 */
package com.amazon.alexaclientsdk.avscommon.utils.http2;

/**
 * An HTTP2 send data result.
 */
public class HTTP2SendDataResult {
    private transient long swigCPtr;

    protected transient boolean swigCMemOwn;

    protected HTTP2SendDataResult(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    protected static long getCPtr(HTTP2SendDataResult obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @Override
	protected void finalize() {
        // Frees an owned record when the wrapper is collected; because delete() zeroes the
        // address, an earlier explicit delete() makes this call do nothing.
        delete();
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                alexaClientSDK_avsCommon_utils_http2JNI.delete_HTTP2SendDataResult(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    public void setStatus(HTTP2SendStatus value) {
        alexaClientSDK_avsCommon_utils_http2JNI.HTTP2SendDataResult_status_set(swigCPtr, this, value.swigValue());
    }

    public HTTP2SendStatus getStatus() {
        // An unknown native status code throws IllegalArgumentException from
        // HTTP2SendStatus.swigToEnum.
        return HTTP2SendStatus.swigToEnum(alexaClientSDK_avsCommon_utils_http2JNI.HTTP2SendDataResult_status_get(swigCPtr, this));
    }

    public void setSize(long value) {
        alexaClientSDK_avsCommon_utils_http2JNI.HTTP2SendDataResult_size_set(swigCPtr, this, value);
    }

    public long getSize() {
        return alexaClientSDK_avsCommon_utils_http2JNI.HTTP2SendDataResult_size_get(swigCPtr, this);
    }

    public HTTP2SendDataResult(long size) {
        // The native record is built from size and owned by this wrapper, so delete() or
        // finalize() frees it.
        this(alexaClientSDK_avsCommon_utils_http2JNI.new_HTTP2SendDataResult(size), true);
    }

    public static HTTP2SendDataResult getPAUSE() {
        long cPtr =  alexaClientSDK_avsCommon_utils_http2JNI.HTTP2SendDataResult_PAUSE_get();
        // Passing false means neither delete() nor finalize() frees the shared native value. Each
        // call builds a new wrapper around the same address.
        return (cPtr == 0) ? null : new HTTP2SendDataResult(cPtr, false);
    }

    public static HTTP2SendDataResult getCOMPLETE() {
        long cPtr =  alexaClientSDK_avsCommon_utils_http2JNI.HTTP2SendDataResult_COMPLETE_get();
        return (cPtr == 0) ? null : new HTTP2SendDataResult(cPtr, false);
    }

    public static HTTP2SendDataResult getABORT() {
        long cPtr =  alexaClientSDK_avsCommon_utils_http2JNI.HTTP2SendDataResult_ABORT_get();
        return (cPtr == 0) ? null : new HTTP2SendDataResult(cPtr, false);
    }

}
