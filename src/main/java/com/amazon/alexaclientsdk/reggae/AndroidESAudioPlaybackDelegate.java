/*
 * Wraps a native audio playback object behind the PlaybackDelegate API. Each public constructor
 * asks reggaeJNI for a new native object and passes the returned pointer to the protected
 * constructor. Getters and setters forward swigCPtr and this to reggaeJNI. The nested
 * AudioAttributes holds a second native object, whose pointer is handed to two of the
 * constructors. After delete has run, swigCPtr is 0, and later calls forward that 0.
 */
package com.amazon.alexaclientsdk.reggae;

public class AndroidESAudioPlaybackDelegate extends PlaybackDelegate {
	private transient long swigCPtr;
	/**
	 * Decides whether delete frees the derived native object; it is kept apart from the ownership
	 * given to the base.
	 */
	protected transient boolean swigCMemOwnDerived;
	
	protected AndroidESAudioPlaybackDelegate(long cPtr, boolean cMemoryOwn) {
		// The base gets the upcast pointer with ownership true, while this class's ownership comes
		// from cMemoryOwn, so the two are released separately in delete.
		super(reggaeJNI.AndroidESAudioPlaybackDelegate_SWIGSmartPtrUpcast(cPtr), true);
		swigCMemOwnDerived = cMemoryOwn;
		swigCPtr = cPtr;
		setNativeObject(cPtr);
	}

	public static long getCPtr(AndroidESAudioPlaybackDelegate obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Only a pointer equal to this wrapper's own goes through delete, which clears this object's
	 * fields; any other pointer is freed directly and this object is left unchanged.
	 */
	public void destroyNativeObject(long cPtr) {
		if (swigCPtr == cPtr) {
			delete();
		} else {
			reggaeJNI.delete_AndroidESAudioPlaybackDelegate(cPtr);
		}
	}

	public synchronized void delete() {
		// The flag is cleared before the native delete and the pointer zeroed after it, so a
		// repeat call frees nothing here; super.delete still runs on every call.
		if (swigCPtr != 0) {
			if (swigCMemOwnDerived) {
				swigCMemOwnDerived = false;
				reggaeJNI.delete_AndroidESAudioPlaybackDelegate(swigCPtr);
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	public AndroidESAudioPlaybackDelegate(TimeDelegate time,
			LoggingDelegate logger) {
		// getCPtr turns a null argument into 0, and each Java object is passed alongside its
		// pointer.
		this(reggaeJNI.new_AndroidESAudioPlaybackDelegate__SWIG_0(
				TimeDelegate.getCPtr(time), time,
				LoggingDelegate.getCPtr(logger), logger), true);
	}

	/**
	 * The sized overloads differ only in how many trailing arguments reach native code; each calls
	 * its own native constructor and takes ownership.
	 */
	public AndroidESAudioPlaybackDelegate(int bufferSize, TimeDelegate time,
			LoggingDelegate logger, AudioAttributes audioAttributes,
			int streamId) {
		this(reggaeJNI.new_AndroidESAudioPlaybackDelegate__SWIG_1(bufferSize,
				TimeDelegate.getCPtr(time), time,
				LoggingDelegate.getCPtr(logger), logger,
				AudioAttributes.getCPtr(audioAttributes), audioAttributes,
				streamId), true);
	}

	public AndroidESAudioPlaybackDelegate(int bufferSize, TimeDelegate time,
			LoggingDelegate logger, AudioAttributes audioAttributes) {
		this(reggaeJNI.new_AndroidESAudioPlaybackDelegate__SWIG_2(bufferSize,
				TimeDelegate.getCPtr(time), time,
				LoggingDelegate.getCPtr(logger), logger,
				AudioAttributes.getCPtr(audioAttributes), audioAttributes),
				true);
	}

	public AndroidESAudioPlaybackDelegate(int bufferSize, TimeDelegate time,
			LoggingDelegate logger) {
		this(reggaeJNI.new_AndroidESAudioPlaybackDelegate__SWIG_3(bufferSize,
				TimeDelegate.getCPtr(time), time,
				LoggingDelegate.getCPtr(logger), logger), true);
	}

	public int getPlaybackRate() {
		return reggaeJNI.AndroidESAudioPlaybackDelegate_getPlaybackRate(
				swigCPtr, this);
	}

	public void setVolume(float linearGain) {
		reggaeJNI.AndroidESAudioPlaybackDelegate_setVolume(swigCPtr, this,
				linearGain);
	}

	public static class AudioAttributes {
		private transient long swigCPtr;
		protected transient boolean swigCMemOwn;

		protected AudioAttributes(long cPtr, boolean cMemoryOwn) {
			swigCMemOwn = cMemoryOwn;
			swigCPtr = cPtr;
		}

		protected static long getCPtr(AudioAttributes obj) {
			return (obj == null) ? 0 : obj.swigCPtr;
		}

		/**
		 * Runs delete when the wrapper is collected; if delete already ran, swigCPtr is 0 and this
		 * does nothing.
		 */
		@SuppressWarnings("deprecation")
		protected void finalize() {
			delete();
		}

		public synchronized void delete() {
			if (swigCPtr != 0) {
				if (swigCMemOwn) {
					swigCMemOwn = false;
					reggaeJNI
							.delete_AndroidESAudioPlaybackDelegate_AudioAttributes(swigCPtr);
				}
				swigCPtr = 0;
			}
		}

		/**
		 * Allocates an owned native attributes object, passing the two ints through unchanged.
		 */
		public AudioAttributes(int contentType, int flags) {
			this(reggaeJNI.new_AndroidESAudioPlaybackDelegate_AudioAttributes(
					contentType, flags), true);
		}

		public int getContentType() {
			return reggaeJNI.AndroidESAudioPlaybackDelegate_AudioAttributes_getContentType(
							swigCPtr, this);
		}

		public int getFlags() {
			return reggaeJNI.AndroidESAudioPlaybackDelegate_AudioAttributes_getFlags(
							swigCPtr, this);
		}

	}
}
