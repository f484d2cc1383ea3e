/*
 * Adds filtering controls (equalizer band levels, volume, tempo and fade-in) by wrapping another
 * PlaybackDelegate given at construction. The native object is created from the wrapped delegate's
 * pointer and object, and later calls forward this wrapper's own swigCPtr. delete frees the
 * derived object if owned, then always calls super.delete.
 */
package com.amazon.alexaclientsdk.reggae;

import java.math.BigInteger;

public class FilteringPlaybackDelegate extends PlaybackDelegate {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwnDerived;
	/**
	 * The base receives the upcast pointer and owns it; this class's ownership comes from
	 * cMemoryOwn.
	 */
	protected FilteringPlaybackDelegate(long cPtr, boolean cMemoryOwn) {
		super(reggaeJNI.FilteringPlaybackDelegate_SWIGSmartPtrUpcast(cPtr), true);
		swigCMemOwnDerived = cMemoryOwn;
		swigCPtr = cPtr;
		setNativeObject(cPtr);
	}

	public static long getCPtr(FilteringPlaybackDelegate obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * A matching pointer goes through delete, which clears this wrapper and its base; other
	 * pointers are freed directly without touching either.
	 */
	public void destroyNativeObject(long cPtr) {
		if (swigCPtr == cPtr) {
			delete();
		} else {
			reggaeJNI.delete_FilteringPlaybackDelegate(cPtr);
		}
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwnDerived) {
				swigCMemOwnDerived = false;
				reggaeJNI.delete_FilteringPlaybackDelegate(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	/**
	 * A null origDelegate reaches native code as pointer 0 through getCPtr.
	 */
	public FilteringPlaybackDelegate(PlaybackDelegate origDelegate) {
		this(reggaeJNI.new_FilteringPlaybackDelegate(PlaybackDelegate
				.getCPtr(origDelegate), origDelegate), true);
	}

	public int getPlaybackRate() {
		return reggaeJNI.FilteringPlaybackDelegate_getPlaybackRate(swigCPtr,
				this);
	}

	public void setEqualizerBandLevels(int actualBandLevel, int minBandLevel,
			int maxBandLevel) {
		reggaeJNI.FilteringPlaybackDelegate_setEqualizerBandLevels(swigCPtr,
				this, actualBandLevel, minBandLevel, maxBandLevel);
	}

	public int getMinimumBandLevel() {
		return reggaeJNI.FilteringPlaybackDelegate_getMinimumBandLevel(
				swigCPtr, this);
	}

	public int getMaximumBandLevel() {
		return reggaeJNI.FilteringPlaybackDelegate_getMaximumBandLevel(
				swigCPtr, this);
	}

	/**
	 * Takes a single byte, forwarded as is.
	 */
	public void setVolume(byte left) {
		reggaeJNI.FilteringPlaybackDelegate_setVolume(swigCPtr, this, left);
	}

	public void setTempo(int tempo) {
		reggaeJNI.FilteringPlaybackDelegate_setTempo(swigCPtr, this, tempo);
	}

	/**
	 * startTime is forwarded as a BigInteger, unchanged, along with the two ints.
	 */
	public void applyFadeIn(int playbackRate, int durationMs,
			BigInteger startTime) {
		reggaeJNI.FilteringPlaybackDelegate_applyFadeIn(swigCPtr, this,
				playbackRate, durationMs, startTime);
	}

}
