/*
 * Wraps a native recorder object, plus two static calls that read and replace the native metrics
 * delegate: metrics() wraps the returned address and setMetricsDelegate passes a delegate's
 * address down.
 */
package com.amazon.alexaclientsdk.reggae;

import com.amazon.alexaclientsdk.internal.PlatformInterface;

public class MetricsRecorder extends PlatformInterface {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected MetricsRecorder(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;

    // Register NativeObjectUsage
    setNativeObject(cPtr);
  }

  public static long getCPtr(MetricsRecorder obj) {
    // Null maps to address 0, so callers can pass a missing wrapper straight into native calls.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Releases the native object at the given pointer; this wrapper's own pointer goes through delete().
   */
  public void destroyNativeObject(long objectPointer) {
    if (swigCPtr == objectPointer) {
      delete();
    } else {
      reggaeJNI.delete_MetricsRecorder(objectPointer);
    }
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        reggaeJNI.delete_MetricsRecorder(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public static MetricsDelegate metrics() {
    // Each call builds a new wrapper marked as owner, so deleting that wrapper frees the returned
    // native address.
    return new MetricsDelegate(reggaeJNI.MetricsRecorder_metrics(), true);
  }

  public static void setMetricsDelegate(MetricsDelegate metricsDelegate) {
    reggaeJNI.MetricsRecorder_setMetricsDelegate(MetricsDelegate.getCPtr(metricsDelegate), metricsDelegate);
  }

  public MetricsRecorder() {
    this(reggaeJNI.new_MetricsRecorder(), true);
  }

}
