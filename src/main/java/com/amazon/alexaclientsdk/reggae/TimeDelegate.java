/*
 * Wraps a native time source: two methods hand a caller-supplied long[] to native code and return
 * its int result, and three return drift figures as doubles, each read fresh on every call.
 */
package com.amazon.alexaclientsdk.reggae;

import com.amazon.alexaclientsdk.internal.PlatformInterface;

public class TimeDelegate extends PlatformInterface {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected TimeDelegate(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;

    // Register NativeObjectUsage
    setNativeObject(cPtr);
  }

  public static long getCPtr(TimeDelegate obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Releases the native object at the given pointer; this wrapper's own pointer goes through delete().
   */
  public void destroyNativeObject(long objectPointer) {
    if (swigCPtr == objectPointer) {
      delete();
    } else {
      reggaeJNI.delete_TimeDelegate(objectPointer);
    }
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        reggaeJNI.delete_TimeDelegate(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * A long[] is passed rather than a long because native code can write into an array but not into
   * a Java primitive argument.
   */
  public int getLocalTimeNs(long[] localTimeNs) {
    return reggaeJNI.TimeDelegate_getLocalTimeNs(swigCPtr, this, localTimeNs);
  }

  public double getNominalDriftPpm() {
    return reggaeJNI.TimeDelegate_getNominalDriftPpm(swigCPtr, this);
  }

  public double getDriftTolerancePpm() {
    return reggaeJNI.TimeDelegate_getDriftTolerancePpm(swigCPtr, this);
  }

  public double getAudioDriftPpm() {
    return reggaeJNI.TimeDelegate_getAudioDriftPpm(swigCPtr, this);
  }

  /**
   * Same array-passing convention as getLocalTimeNs.
   */
  public int getPlayOffsetNs(long[] playOffsetNs) {
    return reggaeJNI.TimeDelegate_getPlayOffsetNs(swigCPtr, this, playOffsetNs);
  }

}
