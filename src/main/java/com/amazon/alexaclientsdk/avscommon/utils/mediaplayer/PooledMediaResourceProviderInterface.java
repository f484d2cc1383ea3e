/*
 * Extends the media-player factory wrapper with a second native pointer for the derived type. The
 * base class receives an upcast pointer that it always owns, while this class tracks its own
 * pointer and ownership flag. delete frees the derived pointer first, then lets the base free its
 * own.
 */
package com.amazon.alexaclientsdk.avscommon.utils.mediaplayer;

public class PooledMediaResourceProviderInterface extends MediaPlayerFactoryInterface {
  protected transient boolean swigCMemOwnDerived;
  private transient long swigCPtr;
  
  protected PooledMediaResourceProviderInterface(long cPtr, boolean cMemoryOwn) {
    // The upcast pointer goes to the base with ownership true, whatever cMemoryOwn says.
    super(alexaClientSDK_avsCommon_utils_mediaPlayerJNI.PooledMediaResourceProviderInterface_SWIGSmartPtrUpcast(cPtr), true);
    this.swigCMemOwnDerived = cMemoryOwn;
    this.swigCPtr = cPtr;
    // Registers the derived pointer, which destroyNativeObject later compares against.
    setNativeObject(this.swigCPtr);
  }
  
  public static long getCPtr(PooledMediaResourceProviderInterface obj) {
    return (obj == null) ? 0L : obj.swigCPtr;
  }

  @Override
  public void destroyNativeObject(long nativeObject) {
    if (swigCPtr == nativeObject) {
      delete();
    } else {
    	alexaClientSDK_avsCommon_utils_mediaPlayerJNI.delete_PooledMediaResourceProviderInterface(nativeObject);
    }
  }
  
  /**
   * The derived release runs before super.delete() and is guarded so that a repeat call does
   * nothing.
   */
  @Override
  public synchronized void delete() {
    if (swigCPtr != 0L) {
      if (swigCMemOwnDerived) {
        swigCMemOwnDerived = false;
        alexaClientSDK_avsCommon_utils_mediaPlayerJNI.delete_PooledMediaResourceProviderInterface(swigCPtr);
      } 
      swigCPtr = 0L;
    } 
    super.delete();
  }
  
  /**
   * A public entry point that always assumes ownership of the handle.
   */
  public PooledMediaResourceProviderInterface(long nativeHandle) {
    this(nativeHandle, true);
  }
}
