/*
 * Extends the playback wrapper with recording controls while keeping two addresses: the parent
 * holds an upcast address and this class its own, each with its own owned flag. create() builds
 * one around an existing playback delegate and logger, and delete() frees the derived address
 * before the parent frees the upcast one.
 */
package com.amazon.alexaclientsdk.reggae;

public class RecorderPlaybackDelegate extends PlaybackDelegate {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwnDerived;

  protected RecorderPlaybackDelegate(long cPtr, boolean cMemoryOwn) {
    // The parent always receives ownership true, whatever cMemoryOwn says; only the derived
    // address follows the caller's flag.
    super(reggaeJNI.RecorderPlaybackDelegate_SWIGSmartPtrUpcast(cPtr), true);
    swigCMemOwnDerived = cMemoryOwn;
    swigCPtr = cPtr;

    // Register NativeObjectUsage
    setNativeObject(cPtr);
  }

  public static long getCPtr(RecorderPlaybackDelegate obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Releases the native object at the given pointer; this wrapper's own pointer goes through delete().
   */
  public void destroyNativeObject(long objectPointer) {
    if (swigCPtr == objectPointer) {
      delete();
    } else {
      reggaeJNI.delete_RecorderPlaybackDelegate(objectPointer);
    }
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwnDerived) {
        swigCMemOwnDerived = false;
        reggaeJNI.delete_RecorderPlaybackDelegate(swigCPtr);
      }
      swigCPtr = 0;
    }
    // Runs even when this part was already released, so the parent's address is still handled on a
    // later call.
    super.delete();
  }

  public static RecorderPlaybackDelegate create(PlaybackDelegate playbackDelegate, LoggingDelegate logger, boolean bypassMode) {
    long cPtr = reggaeJNI.RecorderPlaybackDelegate_create__SWIG_0(PlaybackDelegate.getCPtr(playbackDelegate), playbackDelegate, LoggingDelegate.getCPtr(logger), logger, bypassMode);
    // A zero result from native creation comes back as null rather than a wrapper.
    return (cPtr == 0) ? null : new RecorderPlaybackDelegate(cPtr, true);
  }

  public static RecorderPlaybackDelegate create(PlaybackDelegate playbackDelegate, LoggingDelegate logger) {
    // Same as the other overload but without bypassMode, leaving that choice to native code.
    long cPtr = reggaeJNI.RecorderPlaybackDelegate_create__SWIG_1(PlaybackDelegate.getCPtr(playbackDelegate), playbackDelegate, LoggingDelegate.getCPtr(logger), logger);
    return (cPtr == 0) ? null : new RecorderPlaybackDelegate(cPtr, true);
  }

  public int getPlaybackRate() {
    return reggaeJNI.RecorderPlaybackDelegate_getPlaybackRate(swigCPtr, this);
  }

  public void startRecorder(String fileName) {
    reggaeJNI.RecorderPlaybackDelegate_startRecorder(swigCPtr, this, fileName);
  }

  public void stopRecorder() {
    reggaeJNI.RecorderPlaybackDelegate_stopRecorder(swigCPtr, this);
  }

  public void setFileName(String fileName) {
    reggaeJNI.RecorderPlaybackDelegate_setFileName(swigCPtr, this, fileName);
  }

}
