/*
 * Wraps a native track configuration holding two buffer settings, music and default; constructors
 * take both, only the default, or neither, and the getters and setters pass TrackBufferConfig
 * addresses across.
 */
package com.amazon.alexaclientsdk.reggae;

import com.amazon.alexaclientsdk.internal.PlatformInterface;

public class TrackConfig extends PlatformInterface {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected TrackConfig(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;

    // Register NativeObjectUsage
    setNativeObject(cPtr);
  }

  public static long getCPtr(TrackConfig obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Releases the native object at the given pointer; this wrapper's own pointer goes through delete().
   */
  public void destroyNativeObject(long objectPointer) {
    if (swigCPtr == objectPointer) {
      delete();
    } else {
      reggaeJNI.delete_TrackConfig(objectPointer);
    }
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        reggaeJNI.delete_TrackConfig(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public TrackConfig(TrackBufferConfig musicBufferConfig, TrackBufferConfig defaultBufferConfig) {
    // Null configs are sent as address 0 via getCPtr.
    this(reggaeJNI.new_TrackConfig__SWIG_0(TrackBufferConfig.getCPtr(musicBufferConfig), musicBufferConfig, TrackBufferConfig.getCPtr(defaultBufferConfig), defaultBufferConfig), true);
  }

  public TrackConfig(TrackBufferConfig defaultBufferConfig) {
    this(reggaeJNI.new_TrackConfig__SWIG_1(TrackBufferConfig.getCPtr(defaultBufferConfig), defaultBufferConfig), true);
  }

  /**
   * The no-argument form leaves both buffer settings to the native constructor.
   */
  public TrackConfig() {
    this(reggaeJNI.new_TrackConfig__SWIG_2(), true);
  }

  public void setMusicBufferConfig(TrackBufferConfig value) {
    // Passes only the address of value; the wrapper's own ownership flag is left unchanged.
    reggaeJNI.TrackConfig_musicBufferConfig_set(swigCPtr, this, TrackBufferConfig.getCPtr(value), value);
  }

  public TrackBufferConfig getMusicBufferConfig() {
    long cPtr = reggaeJNI.TrackConfig_musicBufferConfig_get(swigCPtr, this);
    // Wraps the returned address with ownership false, so deleting this wrapper only zeroes its
    // pointer and never frees the native memory; each call makes a new wrapper, and 0 yields null.
    return (cPtr == 0) ? null : new TrackBufferConfig(cPtr, false);
  }

  public void setDefaultBufferConfig(TrackBufferConfig value) {
    reggaeJNI.TrackConfig_defaultBufferConfig_set(swigCPtr, this, TrackBufferConfig.getCPtr(value), value);
  }

  public TrackBufferConfig getDefaultBufferConfig() {
    long cPtr = reggaeJNI.TrackConfig_defaultBufferConfig_get(swigCPtr, this);
    // Same borrowing rule as getMusicBufferConfig.
    return (cPtr == 0) ? null : new TrackBufferConfig(cPtr, false);
  }

}
