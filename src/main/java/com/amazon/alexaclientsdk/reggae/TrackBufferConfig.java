/*
 * Wraps a native buffer-settings record: the public constructors create and own it, and each
 * getter and setter reads or writes one native field directly, so the Java object stores nothing
 * beyond the address.
 */
package com.amazon.alexaclientsdk.reggae;

import com.amazon.alexaclientsdk.internal.PlatformInterface;

public class TrackBufferConfig extends PlatformInterface {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected TrackBufferConfig(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;

    // Register NativeObjectUsage
    setNativeObject(cPtr);
  }

  public static long getCPtr(TrackBufferConfig obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Releases the native object at the given pointer; this wrapper's own pointer goes through delete().
   */
  public void destroyNativeObject(long objectPointer) {
    if (swigCPtr == objectPointer) {
      delete();
    } else {
      reggaeJNI.delete_TrackBufferConfig(objectPointer);
    }
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        reggaeJNI.delete_TrackBufferConfig(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * The three-argument form leaves ptsProbeLength to whatever the native constructor sets.
   */
  public TrackBufferConfig(long initialBufferTime, long rebufferBufferTime, long maxBufferTime) {
    this(reggaeJNI.new_TrackBufferConfig__SWIG_0(initialBufferTime, rebufferBufferTime, maxBufferTime), true);
  }

  /**
   * Adds ptsProbeLength to the native constructor call.
   */
  public TrackBufferConfig(long initialBufferTime, long rebufferBufferTime, long maxBufferTime, int ptsProbeLength) {
    this(reggaeJNI.new_TrackBufferConfig__SWIG_1(initialBufferTime, rebufferBufferTime, maxBufferTime, ptsProbeLength), true);
  }

  /**
   * Writes straight to the native field, so any other wrapper holding the same address, such as
   * one returned by TrackConfig, reads the new value.
   */
  public void setInitialBufferTime(long value) {
    reggaeJNI.TrackBufferConfig_initialBufferTime_set(swigCPtr, this, value);
  }

  public long getInitialBufferTime() {
    return reggaeJNI.TrackBufferConfig_initialBufferTime_get(swigCPtr, this);
  }

  public void setRebufferBufferTime(long value) {
    reggaeJNI.TrackBufferConfig_rebufferBufferTime_set(swigCPtr, this, value);
  }

  public long getRebufferBufferTime() {
    return reggaeJNI.TrackBufferConfig_rebufferBufferTime_get(swigCPtr, this);
  }

  public void setMaxBufferTime(long value) {
    reggaeJNI.TrackBufferConfig_maxBufferTime_set(swigCPtr, this, value);
  }

  public long getMaxBufferTime() {
    return reggaeJNI.TrackBufferConfig_maxBufferTime_get(swigCPtr, this);
  }

  public void setPtsProbeLength(int value) {
    reggaeJNI.TrackBufferConfig_ptsProbeLength_set(swigCPtr, this, value);
  }

  /**
   * Returns an int while the three times are long, matching the int taken by the four-argument
   * constructor.
   */
  public int getPtsProbeLength() {
    return reggaeJNI.TrackBufferConfig_ptsProbeLength_get(swigCPtr, this);
  }

}
