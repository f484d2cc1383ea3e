/*
 * Wraps a native DRM configuration: a nested DrmClientInfo plus device id and storage directory
 * strings, each read and written through reggaeJNI. The no-argument constructor allocates an owned
 * native object.
 */
package com.amazon.alexaclientsdk.reggae;

import com.amazon.alexaclientsdk.internal.PlatformInterface;

public class DrmConfig extends PlatformInterface {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	protected DrmConfig(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
		setNativeObject(cPtr);
	}

	public static long getCPtr(DrmConfig obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Its own pointer goes through delete; other pointers are freed directly.
	 */
	public void destroyNativeObject(long cPtr) {
       if (swigCPtr == cPtr) {
            delete();
        } else {
			reggaeJNI.delete_DrmConfig(cPtr);
		}
	}

	/**
	 * Frees the native object once when owned, then zeroes the pointer.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				reggaeJNI.delete_DrmConfig(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	/**
	 * Passes both the pointer and the object; a null value becomes pointer 0.
	 */
	public void setDrmClientInfo(DrmClientInfo value) {
		reggaeJNI.DrmConfig_drmClientInfo_set(swigCPtr, this,
				DrmClientInfo.getCPtr(value), value);
	}

	/**
	 * A 0 pointer gives null. Otherwise each call builds a new wrapper with ownership false, so
	 * its delete or finalize never frees the native object.
	 */
	public DrmClientInfo getDrmClientInfo() {
		long cPtr = reggaeJNI.DrmConfig_drmClientInfo_get(swigCPtr, this);
		return (cPtr == 0) ? null : new DrmClientInfo(cPtr, false);
	}

	public void setDeviceId(String value) {
		reggaeJNI.DrmConfig_deviceId_set(swigCPtr, this, value);
	}

	public String getDeviceId() {
		return reggaeJNI.DrmConfig_deviceId_get(swigCPtr, this);
	}

	public void setDrmStorageDir(String value) {
		reggaeJNI.DrmConfig_drmStorageDir_set(swigCPtr, this, value);
	}

	public String getDrmStorageDir() {
		return reggaeJNI.DrmConfig_drmStorageDir_get(swigCPtr, this);
	}

	public DrmConfig() {
		this(reggaeJNI.new_DrmConfig(), true);
	}

}
