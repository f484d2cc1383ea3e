/*
 * Wraps a native connection factory; createHTTP2Connection asks it for a new connection and
 * returns a wrapper that owns the result. delete() frees the factory only when this wrapper owns
 * it, then clears the address. destroyNativeObject sends its own address through delete() and
 * frees any other address directly.
 */
package com.amazon.alexaclientsdk.avscommon.utils.http2;

import com.amazon.alexaclientsdk.internal.PlatformInterface;

public class HTTP2ConnectionFactoryInterface extends PlatformInterface {
    private transient long swigCPtr;

    protected transient boolean swigCMemOwn;

    protected HTTP2ConnectionFactoryInterface(long cPtr, boolean cMemoryOwn) {
    	this.swigCMemOwn = cMemoryOwn;
    	this.swigCPtr = cPtr;
    	setNativeObject(cPtr);
    }

    public static long getCPtr(HTTP2ConnectionFactoryInterface obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public void destroyNativeObject(long nativeObject) {
        if (swigCPtr == nativeObject) {
            delete();
            return;
        }
        alexaClientSDK_avsCommon_utils_http2JNI.delete_HTTP2ConnectionFactoryInterface(nativeObject);
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                alexaClientSDK_avsCommon_utils_http2JNI.delete_HTTP2ConnectionFactoryInterface(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    public HTTP2ConnectionInterface createHTTP2Connection() {
    	long cPtr = alexaClientSDK_avsCommon_utils_http2JNI.HTTP2ConnectionFactoryInterface_createHTTP2Connection(swigCPtr, this);
        
    	// An address of 0 means no connection was made and becomes null. Otherwise ownership
    	// passes to the new wrapper, so its delete() frees the connection.
    	return (cPtr == 0) ? null : new HTTP2ConnectionInterface(cPtr, true);
    }

}
