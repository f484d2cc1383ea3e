/*
 * Wraps a native audio normalizer handle and forwards the switch that turns normalization on or
 * off.
 */
package com.amazon.alexaclientsdk.mediaplayer;

import com.amazon.alexaclientsdk.internal.PlatformInterface;

public class AudioNormalizerInterface extends PlatformInterface {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected AudioNormalizerInterface(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
    setNativeObject(cPtr);
  }

  public static long getCPtr(AudioNormalizerInterface obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * close() passes the stored handle here; a match with swigCPtr goes through delete(), and any
   * other pointer is freed directly.
   */
  public void destroyNativeObject(long cPtr) {
    if (swigCPtr == cPtr) delete();
    else alexaClientSDK_mediaPlayerJNI.delete_AudioNormalizerInterface(cPtr);
  }

  /**
   * Frees the native object only when this wrapper owns it, and only once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        alexaClientSDK_mediaPlayerJNI.delete_AudioNormalizerInterface(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void enableNormalization(boolean normalize) {
    alexaClientSDK_mediaPlayerJNI.AudioNormalizerInterface_enableNormalization(swigCPtr, this, normalize);
  }
}
