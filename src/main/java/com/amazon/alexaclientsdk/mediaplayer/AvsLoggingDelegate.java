/*
 * Wraps a native logger that serves as a LoggingDelegate, built from a LogLevel and able to log
 * tagged messages through the native object.
 */
package com.amazon.alexaclientsdk.mediaplayer;

import com.amazon.alexaclientsdk.reggae.LogLevel;
import com.amazon.alexaclientsdk.reggae.LoggingDelegate;

public class AvsLoggingDelegate extends LoggingDelegate {
  protected transient boolean swigCMemOwnDerived;
  private transient long swigCPtr;

  protected AvsLoggingDelegate(long cPtr, boolean cMemoryOwn) {
    super(alexaClientSDK_mediaPlayerJNI.AvsLoggingDelegate_SWIGSmartPtrUpcast(cPtr), true);
    swigCMemOwnDerived = cMemoryOwn;
    swigCPtr = cPtr;
    setNativeObject(cPtr);
  }

  public static long getCPtr(AvsLoggingDelegate obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void destroyNativeObject(long cPtr) {
    if (swigCPtr == cPtr) delete();
    else alexaClientSDK_mediaPlayerJNI.delete_AvsLoggingDelegate(cPtr);
  }

  /**
   * Frees the owned native logger once, then lets LoggingDelegate run its own cleanup.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwnDerived) {
        swigCMemOwnDerived = false;
        alexaClientSDK_mediaPlayerJNI.delete_AvsLoggingDelegate(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * The level crosses to native code as its integer swigValue, so a null level throws
   * NullPointerException before any native call.
   */
  public AvsLoggingDelegate(LogLevel logLevel) {
    this(alexaClientSDK_mediaPlayerJNI.new_AvsLoggingDelegate(logLevel.swigValue()), true);
  }

  /**
   * The level is converted the same way here, so a null level also fails in Java.
   */
  public void log(LogLevel logLevel, String tag, String msg) {
    alexaClientSDK_mediaPlayerJNI.AvsLoggingDelegate_log(swigCPtr, this, logLevel.swigValue(), tag, msg);
  }
}
