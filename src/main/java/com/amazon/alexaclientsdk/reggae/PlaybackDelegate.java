/*
 * Wraps a native playback object by address and reads its playback rate; delete() frees it only
 * when this wrapper owns it.
 */
package com.amazon.alexaclientsdk.reggae;

import com.amazon.alexaclientsdk.internal.PlatformInterface;

public class PlaybackDelegate extends PlatformInterface {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected PlaybackDelegate(long cPtr, boolean cMemoryOwn) {
    // Ownership comes from the caller: true means delete() must free the address, false means the
    // wrapper only borrows it.
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;

    // Register NativeObjectUsage
    setNativeObject(cPtr);
  }

  public static long getCPtr(PlaybackDelegate obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Releases the native object at the given pointer; this wrapper's own pointer goes through delete().
   */
  public void destroyNativeObject(long objectPointer) {
    if (swigCPtr == objectPointer) {
      delete();
    } else {
      reggaeJNI.delete_PlaybackDelegate(objectPointer);
    }
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        reggaeJNI.delete_PlaybackDelegate(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int getPlaybackRate() {
    // Forwards to native code on each call, so the rate is never cached here.
    return reggaeJNI.PlaybackDelegate_getPlaybackRate(swigCPtr, this);
  }

}
