/*
 * Holds a native fading object's handle with no operations of its own; instances come from the
 * protected constructor, and close() or delete() free the native object when it is owned.
 */
package com.amazon.alexaclientsdk.mediaplayer;

import com.amazon.alexaclientsdk.internal.PlatformInterface;

public class FadingInterface extends PlatformInterface {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected FadingInterface(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
    setNativeObject(cPtr);
  }

  public static long getCPtr(FadingInterface obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void destroyNativeObject(long cPtr) {
    if (swigCPtr == cPtr) delete();
    else alexaClientSDK_mediaPlayerJNI.delete_FadingInterface(cPtr);
  }

  /**
   * Unlike the delegate wrappers, nothing runs after the free.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        alexaClientSDK_mediaPlayerJNI.delete_FadingInterface(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
}
