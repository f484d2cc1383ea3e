/*
 * Holds a pointer to a native decoder factory, with no operations beyond release.
 * destroyNativeObject routes its own pointer through delete and frees any other pointer directly.
 * delete frees an owned object once, then zeroes the pointer.
 */
package com.amazon.alexaclientsdk.reggae;

import com.amazon.alexaclientsdk.internal.PlatformInterface;

public class DecoderDelegateFactory extends PlatformInterface {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	protected DecoderDelegateFactory(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
		setNativeObject(cPtr);
	}

	public static long getCPtr(DecoderDelegateFactory obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public void destroyNativeObject(long cPtr) {
		if (swigCPtr == cPtr) {
			delete();
		} else {
    	    reggaeJNI.delete_DecoderDelegateFactory(cPtr);
    	}
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				reggaeJNI.delete_DecoderDelegateFactory(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

}
