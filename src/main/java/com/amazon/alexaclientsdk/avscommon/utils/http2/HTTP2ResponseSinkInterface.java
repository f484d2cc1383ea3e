/*
 * Forwards the parts of an HTTP/2 response to a native sink in arrival order: the status code,
 * each header line, body data and the finished status. receivedLastBoundary reports back from
 * native code. Enum arguments and results cross the boundary as integer codes through swigValue()
 * and swigToEnum. Lifetime follows the same ownership rule as the other wrappers.
 */
package com.amazon.alexaclientsdk.avscommon.utils.http2;

import com.amazon.alexaclientsdk.internal.PlatformInterface;

public class HTTP2ResponseSinkInterface extends PlatformInterface {
    private transient long swigCPtr;

    protected transient boolean swigCMemOwn;

    protected HTTP2ResponseSinkInterface(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
        setNativeObject(cPtr);
    }

    public static long getCPtr(HTTP2ResponseSinkInterface obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public void destroyNativeObject(long nativeObject) {
        if (swigCPtr == nativeObject) {
            delete();
            return;
        }
        alexaClientSDK_avsCommon_utils_http2JNI.delete_HTTP2ResponseSinkInterface(nativeObject);
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                alexaClientSDK_avsCommon_utils_http2JNI.delete_HTTP2ResponseSinkInterface(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    /**
     * The status code goes straight to native code, and the boolean reply is the sink's answer.
     */
    public boolean onReceiveResponseCode(int arg0) {
        return alexaClientSDK_avsCommon_utils_http2JNI.HTTP2ResponseSinkInterface_onReceiveResponseCode(swigCPtr, this, arg0);
    }

    public boolean onReceiveHeaderLine(String arg0) {
        return alexaClientSDK_avsCommon_utils_http2JNI.HTTP2ResponseSinkInterface_onReceiveHeaderLine(swigCPtr, this, arg0);
    }

    /**
     * The native integer reply is decoded by swigToEnum, so a code outside 0 to 2 throws
     * IllegalArgumentException.
     */
    public HTTP2ReceiveDataStatus onReceiveData(String arg0, long arg1) {
        return HTTP2ReceiveDataStatus.swigToEnum(alexaClientSDK_avsCommon_utils_http2JNI.HTTP2ResponseSinkInterface_onReceiveData(swigCPtr, this, arg0, arg1));
    }

    public void onResponseFinished(HTTP2ResponseFinishedStatus arg0) {
        // A null status throws NullPointerException before the native call.
        alexaClientSDK_avsCommon_utils_http2JNI.HTTP2ResponseSinkInterface_onResponseFinished(swigCPtr, this, arg0.swigValue());
    }

    public boolean receivedLastBoundary() {
        return alexaClientSDK_avsCommon_utils_http2JNI.HTTP2ResponseSinkInterface_receivedLastBoundary(swigCPtr, this);
    }
}
