/*
 * Wraps an existing PlaybackDelegate in a native gapless delegate. Instances are obtained from
 * create, since the constructor is protected. create returns null when the native side returns
 * pointer 0; otherwise the result owns both its derived and base native objects.
 */
package com.amazon.alexaclientsdk.reggae;

public class GaplessPlaybackDelegate extends PlaybackDelegate {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwnDerived;
	protected GaplessPlaybackDelegate(long cPtr, boolean cMemoryOwn) {
		super(reggaeJNI.GaplessPlaybackDelegate_SWIGSmartPtrUpcast(cPtr), true);
		swigCMemOwnDerived = cMemoryOwn;
		swigCPtr = cPtr;
		setNativeObject(cPtr);
	}

	public static long getCPtr(GaplessPlaybackDelegate obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Its own pointer goes through delete; any other pointer is freed directly.
	 */
	public void destroyNativeObject(long cPtr) {
		if (swigCPtr == cPtr) {
			delete();
		} else {
			reggaeJNI.delete_GaplessPlaybackDelegate(cPtr);
		}
	}

	/**
	 * Frees the derived object once if owned, then always releases the base side through
	 * super.delete.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwnDerived) {
				swigCMemOwnDerived = false;
				reggaeJNI.delete_GaplessPlaybackDelegate(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	public static GaplessPlaybackDelegate create(
			PlaybackDelegate origPlaybackDelegate, LoggingDelegate log) {
		long cPtr = reggaeJNI.GaplessPlaybackDelegate_create(PlaybackDelegate
				.getCPtr(origPlaybackDelegate), origPlaybackDelegate,
				LoggingDelegate.getCPtr(log), log);
		// A 0 pointer from the native create comes back as null, so callers need to check the
		// result.
		return (cPtr == 0) ? null : new GaplessPlaybackDelegate(cPtr, true);
	}

	public int getPlaybackRate() {
		return reggaeJNI.GaplessPlaybackDelegate_getPlaybackRate(swigCPtr, this);
	}

}
