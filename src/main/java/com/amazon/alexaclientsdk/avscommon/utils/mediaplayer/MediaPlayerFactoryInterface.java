/*
 * Wraps a native media player factory, forwarding fingerprint lookup, player acquire and release,
 * availability checks and observer registration to JNI on swigCPtr. Freeing follows the
 * swigCMemOwn flag through delete, which is reached directly or through destroyNativeObject when
 * PlatformInterface passes back the registered pointer. Players handed out by acquireMediaPlayer
 * come wrapped as owned, and releaseMediaPlayer passes such a player's pointer back to the native
 * factory.
 */
package com.amazon.alexaclientsdk.avscommon.utils.mediaplayer;

import com.amazon.alexaclientsdk.internal.PlatformInterface;

public class MediaPlayerFactoryInterface extends PlatformInterface {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected MediaPlayerFactoryInterface(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
    // The base class keeps the same pointer, so a later destroyNativeObject(ptr) for this object
    // matches swigCPtr and uses delete.
    setNativeObject(cPtr);
  }

  public static long getCPtr(MediaPlayerFactoryInterface obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void destroyNativeObject(long ptr) {
    // A mismatched pointer is deleted as a factory without regard to swigCMemOwn.
    if(swigCPtr==ptr) {
      delete();
    } else {
      alexaClientSDK_avsCommon_utils_mediaPlayerJNI.delete_MediaPlayerFactoryInterface(ptr);
    }
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        alexaClientSDK_avsCommon_utils_mediaPlayerJNI.delete_MediaPlayerFactoryInterface(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Fingerprint getFingerprint() {
    // Each call builds a new wrapper that owns the returned record, so every Fingerprint obtained
    // here frees its own native copy.
    return new Fingerprint(alexaClientSDK_avsCommon_utils_mediaPlayerJNI.MediaPlayerFactoryInterface_getFingerprint(swigCPtr, this), true);
  }

  public MediaPlayerInterface acquireMediaPlayer() {
    long cPtr = alexaClientSDK_avsCommon_utils_mediaPlayerJNI.MediaPlayerFactoryInterface_acquireMediaPlayer(swigCPtr, this);
    // Pointer 0 means no player was available and maps to null. Any other pointer gets a new
    // owning MediaPlayerInterface wrapper.
    return (cPtr == 0) ? null : new MediaPlayerInterface(cPtr, true);
  }

  public boolean releaseMediaPlayer(MediaPlayerInterface mediaPlayer) {
    // A null mediaPlayer is sent as pointer 0, and the native factory's boolean result is returned
    // as is.
    return alexaClientSDK_avsCommon_utils_mediaPlayerJNI.MediaPlayerFactoryInterface_releaseMediaPlayer(swigCPtr, this, MediaPlayerInterface.getCPtr(mediaPlayer), mediaPlayer);
  }

  public boolean isMediaPlayerAvailable() {
    return alexaClientSDK_avsCommon_utils_mediaPlayerJNI.MediaPlayerFactoryInterface_isMediaPlayerAvailable(swigCPtr, this);
  }

  public void addObserver(MediaPlayerFactoryObserverInterface observer) {
    // The observer is identified to native code by its pointer, so removeObserver must receive a
    // wrapper holding the same pointer to undo this.
    alexaClientSDK_avsCommon_utils_mediaPlayerJNI.MediaPlayerFactoryInterface_addObserver(swigCPtr, this, MediaPlayerFactoryObserverInterface.getCPtr(observer), observer);
  }

  public void removeObserver(MediaPlayerFactoryObserverInterface observer) {
    alexaClientSDK_avsCommon_utils_mediaPlayerJNI.MediaPlayerFactoryInterface_removeObserver(swigCPtr, this, MediaPlayerFactoryObserverInterface.getCPtr(observer), observer);
  }

}
