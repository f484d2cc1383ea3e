/*
 * Wraps a native fingerprint record whose three string fields are package, build type and version
 * number. Each getter and setter reads or writes that field through JNI on swigCPtr. The pointer
 * is registered with PlatformInterface through setNativeObject, so destruction can come either
 * through destroyNativeObject or through an explicit delete. The public constructor allocates a
 * new native record that this wrapper owns.
 */
package com.amazon.alexaclientsdk.avscommon.utils.mediaplayer;

import com.amazon.alexaclientsdk.internal.PlatformInterface;

public class Fingerprint extends PlatformInterface {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected Fingerprint(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
    // Registering cPtr with the base class lets PlatformInterface later call destroyNativeObject
    // with the same value, which then takes the delete path.
    setNativeObject(cPtr);
  }

  public static long getCPtr(Fingerprint obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void destroyNativeObject(long ptr) {
    // A matching pointer goes through delete, which honours the ownership flag and zeroes
    // swigCPtr. Any other pointer is deleted directly, without checking ownership.
    if(swigCPtr==ptr) {
      delete();
    } else {
      alexaClientSDK_avsCommon_utils_mediaPlayerJNI.delete_Fingerprint(ptr);
    }
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // The flag is cleared first, so later delete or destroyNativeObject calls on this pointer
        // do not free the record again.
        alexaClientSDK_avsCommon_utils_mediaPlayerJNI.delete_Fingerprint(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void set_package(String value) {
    // After delete, swigCPtr is 0, and these accessors pass 0 to native code.
    alexaClientSDK_avsCommon_utils_mediaPlayerJNI.Fingerprint__package_set(swigCPtr, this, value);
  }

  public String get_package() {
    return alexaClientSDK_avsCommon_utils_mediaPlayerJNI.Fingerprint__package_get(swigCPtr, this);
  }

  public void setBuildType(String value) {
    alexaClientSDK_avsCommon_utils_mediaPlayerJNI.Fingerprint_buildType_set(swigCPtr, this, value);
  }

  public String getBuildType() {
    return alexaClientSDK_avsCommon_utils_mediaPlayerJNI.Fingerprint_buildType_get(swigCPtr, this);
  }

  public void setVersionNumber(String value) {
    alexaClientSDK_avsCommon_utils_mediaPlayerJNI.Fingerprint_versionNumber_set(swigCPtr, this, value);
  }

  public String getVersionNumber() {
    return alexaClientSDK_avsCommon_utils_mediaPlayerJNI.Fingerprint_versionNumber_get(swigCPtr, this);
  }

  public Fingerprint() {
    this(alexaClientSDK_avsCommon_utils_mediaPlayerJNI.new_Fingerprint(), true);
  }

}
