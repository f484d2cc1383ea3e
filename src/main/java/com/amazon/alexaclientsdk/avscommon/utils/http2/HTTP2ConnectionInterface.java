/*
 * Wraps a native HTTP/2 connection and forwards disconnect() to it with the current address. Its
 * lifetime works like the factory's: delete() frees the connection only when this wrapper owns it,
 * then sets the address to 0.
 */
package com.amazon.alexaclientsdk.avscommon.utils.http2;

import com.amazon.alexaclientsdk.internal.PlatformInterface;

public class HTTP2ConnectionInterface extends PlatformInterface {
    private transient long swigCPtr;

    protected transient boolean swigCMemOwn;

    protected HTTP2ConnectionInterface(long cPtr, boolean cMemoryOwn) {
    	this.swigCMemOwn = cMemoryOwn;
    	this.swigCPtr = cPtr;
    	setNativeObject(cPtr);
    }

    public static long getCPtr(HTTP2ConnectionInterface obj) {
    	return (obj == null) ? 0 : obj.swigCPtr;
    }

    public void destroyNativeObject(long nativeObject) {
        if (swigCPtr == nativeObject) {
            delete();
            return;
        }
        alexaClientSDK_avsCommon_utils_http2JNI.delete_HTTP2ConnectionInterface(nativeObject);
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                alexaClientSDK_avsCommon_utils_http2JNI.delete_HTTP2ConnectionInterface(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    public void disconnect() {
        // After delete() the stored address is 0, and that 0 is what reaches the native disconnect
        // call.
        alexaClientSDK_avsCommon_utils_http2JNI.HTTP2ConnectionInterface_disconnect(swigCPtr, this);
    }

}
