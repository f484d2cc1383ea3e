/*
 * Wraps a native tag-strip object by address with no operations of its own, exposing only
 * ownership-aware release through delete() and destroyNativeObject.
 */
package com.amazon.alexaclientsdk.reggae;

import com.amazon.alexaclientsdk.internal.PlatformInterface;

public class TagStripDelegate extends PlatformInterface {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * Subclass constructors such as SpeechmarkDemuxer pass ownership true, so this level's delete()
   * frees the upcast address.
   */
  protected TagStripDelegate(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;

    // Register NativeObjectUsage
    setNativeObject(cPtr);
  }

  public static long getCPtr(TagStripDelegate obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Releases the native object at the given pointer; this wrapper's own pointer goes through delete().
   */
  public void destroyNativeObject(long objectPointer) {
    if (swigCPtr == objectPointer) {
      delete();
    } else {
      reggaeJNI.delete_TagStripDelegate(objectPointer);
    }
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        reggaeJNI.delete_TagStripDelegate(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

}
