/*
 * Wraps a native logging object by address, forwarding log calls through reggaeJNI and freeing it
 * in delete() only when this wrapper owns it.
 */
package com.amazon.alexaclientsdk.reggae;

import com.amazon.alexaclientsdk.internal.PlatformInterface;

public class LoggingDelegate extends PlatformInterface {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected LoggingDelegate(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;

    // Register NativeObjectUsage
    setNativeObject(cPtr);
  }

  public static long getCPtr(LoggingDelegate obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Releases the native object at the given pointer; this wrapper's own pointer goes through delete().
   */
  public void destroyNativeObject(long objectPointer) {
    if (swigCPtr == objectPointer) {
      delete();
    } else {
      reggaeJNI.delete_LoggingDelegate(objectPointer);
    }
  }

  public synchronized void delete() {
    // A zero address means already released, so repeat calls do nothing; clearing the owned flag
    // first keeps the native free from running twice.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        reggaeJNI.delete_LoggingDelegate(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void log(LogLevel level, String source, String message) {
    // Sends the level's code, such as 15 for LOG_INFO, and passes this so the wrapper stays
    // reachable while native code runs.
    reggaeJNI.LoggingDelegate_log(swigCPtr, this, level.swigValue(), source, message);
  }
}
