/*
 * Wraps a native metrics object by address; startTimer forwards a timer name to it, and delete()
 * frees it only when this wrapper owns it.
 */
package com.amazon.alexaclientsdk.reggae;

import com.amazon.alexaclientsdk.internal.PlatformInterface;

public class MetricsDelegate extends PlatformInterface {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected MetricsDelegate(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;

    // Register NativeObjectUsage
    setNativeObject(cPtr);
  }

  public static long getCPtr(MetricsDelegate obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Releases the native object at the given pointer; this wrapper's own pointer goes through delete().
   */
  public void destroyNativeObject(long objectPointer) {
    // A matching address goes through delete() so the field is zeroed and the owned flag
    // respected; any other address is freed whatever this wrapper owns.
    if (swigCPtr == objectPointer) {
      delete();
    } else {
      reggaeJNI.delete_MetricsDelegate(objectPointer);
    }
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        reggaeJNI.delete_MetricsDelegate(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void startTimer(String name) {
    reggaeJNI.MetricsDelegate_startTimer(swigCPtr, this, name);
  }

}
