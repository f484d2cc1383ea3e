/*
 * Holds the address of a native request source with no operations of its own beyond lifetime
 * control. delete() frees the native object only when this wrapper owns it, then sets the address
 * to 0. destroyNativeObject sends its own address through delete() and frees any other address
 * directly.
 */
package com.amazon.alexaclientsdk.avscommon.utils.http2;

import com.amazon.alexaclientsdk.internal.PlatformInterface;

public class HTTP2RequestSourceInterface extends PlatformInterface {
    private transient long swigCPtr;

    protected transient boolean swigCMemOwn;

    protected HTTP2RequestSourceInterface(long cPtr, boolean cMemoryOwn) {
    	this.swigCMemOwn = cMemoryOwn;
    	this.swigCPtr = cPtr;
    	setNativeObject(cPtr);
    }

    public static long getCPtr(HTTP2RequestSourceInterface obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public void destroyNativeObject(long nativeObject) {
        if (swigCPtr == nativeObject) {
            delete();
            return;
        }
        alexaClientSDK_avsCommon_utils_http2JNI.delete_HTTP2RequestSourceInterface(nativeObject);
    }

    /**
     * A second call finds the address at 0 and does nothing, so the native delete runs at most
     * once per wrapper.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                alexaClientSDK_avsCommon_utils_http2JNI.delete_HTTP2RequestSourceInterface(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

}
