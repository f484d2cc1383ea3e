/*
 * Exposes a native client configuration to Java, which can read its settings and set the player
 * name and version. Every call forwards swigCPtr and this to reggaeJNI. destroyNativeObject and
 * delete free the owned native object once, after which the pointer is 0.
 */
package com.amazon.alexaclientsdk.reggae;

import com.amazon.alexaclientsdk.internal.PlatformInterface;

public class ClientConfigDelegate extends PlatformInterface {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	protected ClientConfigDelegate(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
		setNativeObject(cPtr);
	}

	public static long getCPtr(ClientConfigDelegate obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * A matching pointer goes through delete and clears this wrapper; any other pointer is freed
	 * directly.
	 */
	public void destroyNativeObject(long cPtr) {
        if (swigCPtr == cPtr) {
            delete();
        } else {
			reggaeJNI.delete_ClientConfigDelegate(cPtr);
        }
    }

	/**
	 * Ownership is cleared before the native delete, so a second call frees nothing.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				reggaeJNI.delete_ClientConfigDelegate(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public String getDEFAULT_TEMP_DIR() {
		return reggaeJNI.ClientConfigDelegate_DEFAULT_TEMP_DIR_get(swigCPtr,this);
	}

	public String getTempDir() {
		return reggaeJNI.ClientConfigDelegate_getTempDir(swigCPtr, this);
	}

	/**
	 * Every call passes ownership of the returned pointer to a new TrackConfig; unlike
	 * DrmConfig.getDrmClientInfo, a 0 pointer is not mapped to null.
	 */
	public TrackConfig getTrackConfig() {
		return new TrackConfig(reggaeJNI.ClientConfigDelegate_getTrackConfig(swigCPtr, this), true);
	}

	public void setPlayerName(String stringValue) {
		reggaeJNI.ClientConfigDelegate_setPlayerName(swigCPtr, this, stringValue);
	}

	public void setPlayerVersion(String stringValue) {
		reggaeJNI.ClientConfigDelegate_setPlayerVersion(swigCPtr, this, stringValue);
	}

	public boolean useDemuxAudioFetcher() {
		return reggaeJNI.ClientConfigDelegate_useDemuxAudioFetcher(swigCPtr,this);
	}

	public boolean useDrm() {
		return reggaeJNI.ClientConfigDelegate_useDrm(swigCPtr,this);
	}

	/**
	 * Same pattern as getTrackConfig: each call makes a fresh CodecConfig that owns its pointer.
	 */
	public CodecConfig getCodecConfig() {
		return new CodecConfig(reggaeJNI.ClientConfigDelegate_getCodecConfig(swigCPtr, this), true);
	}

}
