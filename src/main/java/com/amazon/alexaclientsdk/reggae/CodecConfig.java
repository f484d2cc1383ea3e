/*
 * Holds a native codec setting, the AAC DRC reference level, which Java sets and reads through
 * reggaeJNI; the no-argument constructor allocates and owns the native object.
 */
package com.amazon.alexaclientsdk.reggae;

import com.amazon.alexaclientsdk.internal.PlatformInterface;

public class CodecConfig extends PlatformInterface {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	protected CodecConfig(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
		setNativeObject(cPtr);
	}

	public static long getCPtr(CodecConfig obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * A matching pointer is released through delete, which clears this wrapper's fields; other
	 * pointers are freed directly.
	 */
	public void destroyNativeObject(long cPtr) {
		if (swigCPtr == cPtr) {
			delete();
		} else {
			reggaeJNI.delete_CodecConfig(cPtr);
		}
	}

	/**
	 * Repeat calls do nothing, because the flag is dropped before freeing and the pointer zeroed
	 * after.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				reggaeJNI.delete_CodecConfig(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public CodecConfig() {
		this(reggaeJNI.new_CodecConfig(), true);
	}

	/**
	 * The int is forwarded unchanged.
	 */
	public void setAacDrcReferenceLevel(int value) {
		reggaeJNI.CodecConfig_aacDrcReferenceLevel_set(swigCPtr, this, value);
	}

	public int getAacDrcReferenceLevel() {
		return reggaeJNI.CodecConfig_aacDrcReferenceLevel_get(swigCPtr, this);
	}

}
