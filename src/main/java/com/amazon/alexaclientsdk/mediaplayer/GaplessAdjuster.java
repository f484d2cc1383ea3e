/*
 * Wraps a native gapless adjuster that acts as a PlaybackDelegate. create() builds it from a
 * GaplessPlaybackDelegate and a logger, setMediaPlayer attaches a player, and getPlaybackRate
 * reads a rate back from native code.
 */
package com.amazon.alexaclientsdk.mediaplayer;

import com.amazon.alexaclientsdk.reggae.GaplessPlaybackDelegate;
import com.amazon.alexaclientsdk.reggae.PlaybackDelegate;

public class GaplessAdjuster extends PlaybackDelegate {
  protected transient boolean swigCMemOwnDerived;
  private transient long swigCPtr;

  protected GaplessAdjuster(long cPtr, boolean cMemoryOwn) {
    super(alexaClientSDK_mediaPlayerJNI.GaplessAdjuster_SWIGSmartPtrUpcast(cPtr), true);
    swigCMemOwnDerived = cMemoryOwn;
    swigCPtr = cPtr;
    setNativeObject(cPtr);
  }

  public static long getCPtr(GaplessAdjuster obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void destroyNativeObject(long cPtr) {
    if (swigCPtr == cPtr) delete();
    else alexaClientSDK_mediaPlayerJNI.delete_GaplessAdjuster(cPtr);
  }

  /**
   * Frees the owned native object at most once, then runs PlaybackDelegate's cleanup.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwnDerived) {
        swigCMemOwnDerived = false;
        alexaClientSDK_mediaPlayerJNI.delete_GaplessAdjuster(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * The public way to build one, since the constructor is protected; the returned wrapper owns the
   * native object.
   */
  public static GaplessAdjuster create(GaplessPlaybackDelegate audioDelegate, AvsLoggingDelegate logger) {
    return new GaplessAdjuster(alexaClientSDK_mediaPlayerJNI.GaplessAdjuster_create(GaplessPlaybackDelegate.getCPtr(audioDelegate), audioDelegate, AvsLoggingDelegate.getCPtr(logger), logger), true);
  }

  public int getPlaybackRate() {
    return alexaClientSDK_mediaPlayerJNI.GaplessAdjuster_getPlaybackRate(swigCPtr, this);
  }

  public void setMediaPlayer(MediaPlayer mediaPlayer) {
    alexaClientSDK_mediaPlayerJNI.GaplessAdjuster_setMediaPlayer(swigCPtr, this, MediaPlayer.getCPtr(mediaPlayer), mediaPlayer);
  }
}
