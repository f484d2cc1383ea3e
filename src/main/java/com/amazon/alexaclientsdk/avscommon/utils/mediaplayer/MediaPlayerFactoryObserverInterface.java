/*
 * Wraps a native factory-observer object whose pointer is kept in swigCPtr and also registered
 * with the base class through setNativeObject. The single callback is forwarded to native code
 * through the JNI class. swigCMemOwn decides whether delete frees the native object, and
 * afterwards the pointer is zero.
 */
package com.amazon.alexaclientsdk.avscommon.utils.mediaplayer;

import com.amazon.alexaclientsdk.internal.PlatformInterface;

public class MediaPlayerFactoryObserverInterface extends PlatformInterface {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected MediaPlayerFactoryObserverInterface(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
    setNativeObject(this.swigCPtr);
  }
  
  public static long getCPtr(MediaPlayerFactoryObserverInterface obj) {
    return obj == null ? 0L : obj.swigCPtr;
  }
  
  @Override
  public void destroyNativeObject(long nativeObject) {
    // Only this wrapper's own pointer is routed through delete(), so the ownership flag is
    // honored; any other handle is deleted directly.
    if (this.swigCPtr == nativeObject) {
      delete();
    } else {
    	alexaClientSDK_avsCommon_utils_mediaPlayerJNI.delete_MediaPlayerFactoryObserverInterface(nativeObject);
    } 
  }
  
  public synchronized void delete() {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        alexaClientSDK_avsCommon_utils_mediaPlayerJNI.delete_MediaPlayerFactoryObserverInterface(this.swigCPtr);
      } 
      this.swigCPtr = 0L;
    } 
  }
  
  public void onReadyToProvideNextPlayer() {
    alexaClientSDK_avsCommon_utils_mediaPlayerJNI.MediaPlayerFactoryObserverInterface_onReadyToProvideNextPlayer(this.swigCPtr, this);
  }
}
