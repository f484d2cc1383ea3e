/*
 * Wraps a native software speaker that is also a FadingInterface, so an instance can be passed as
 * the fadingInterface argument of the player create methods. create builds it from a name and a
 * FilteringPlaybackDelegate and takes ownership. delete frees this level first and then chains to
 * FadingInterface.delete. Volume, mute and band-level calls forward the stored pointer and return
 * the native result.
 */
package com.amazon.alexaclientsdk.mediaplayer;

import com.amazon.alexaclientsdk.reggae.FilteringPlaybackDelegate;

public class SoftwareSpeaker extends FadingInterface {
  protected transient boolean swigCMemOwnDerived;
  private transient long swigCPtr;

  protected SoftwareSpeaker(long cPtr, boolean cMemoryOwn) {
    super(alexaClientSDK_mediaPlayerJNI.SoftwareSpeaker_SWIGSmartPtrUpcast(cPtr), true);
    swigCMemOwnDerived = cMemoryOwn;
    swigCPtr = cPtr;
    setNativeObject(cPtr);
  }

  public static long getCPtr(SoftwareSpeaker obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void destroyNativeObject(long nativeObject) {
    if(swigCPtr == nativeObject){
        delete();
    } else{
        alexaClientSDK_mediaPlayerJNI.delete_SoftwareSpeaker(nativeObject);
    }
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwnDerived) {
        swigCMemOwnDerived = false;
          alexaClientSDK_mediaPlayerJNI.delete_SoftwareSpeaker(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public static SoftwareSpeaker create(String name, FilteringPlaybackDelegate delegate) {
    return new SoftwareSpeaker(alexaClientSDK_mediaPlayerJNI.SoftwareSpeaker_create(name, FilteringPlaybackDelegate.getCPtr(delegate), delegate), true);
  }

  /**
   * The level is a signed Java byte, so it ranges from -128 to 127. The boolean returned comes
   * straight from native code.
   */
  public boolean setVolume(byte volume) {
    return alexaClientSDK_mediaPlayerJNI.SoftwareSpeaker_setVolume(swigCPtr, this, volume);
  }

  public boolean setMute(boolean mute) {
    return alexaClientSDK_mediaPlayerJNI.SoftwareSpeaker_setMute(swigCPtr, this, mute);
  }

  public int getMinimumBandLevel() {
    return alexaClientSDK_mediaPlayerJNI.SoftwareSpeaker_getMinimumBandLevel(swigCPtr, this);
  }

  public int getMaximumBandLevel() {
    return alexaClientSDK_mediaPlayerJNI.SoftwareSpeaker_getMaximumBandLevel(swigCPtr, this);
  }

}
