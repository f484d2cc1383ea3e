/*
 * Wraps a native metrics delegate built around a MetricRecorderInterface and lets callers start
 * named timers on it. Its lifetime follows the other delegate wrappers: owned from construction,
 * freed once by delete(), after which the MetricsDelegate cleanup runs.
 */
package com.amazon.alexaclientsdk.mediaplayer;

import com.amazon.alexaclientsdk.avscommon.utils.metrics.MetricRecorderInterface;
import com.amazon.alexaclientsdk.reggae.MetricsDelegate;

public class AvsMetricsDelegate extends MetricsDelegate {
  protected transient boolean swigCMemOwnDerived;
  private transient long swigCPtr;

  /**
   * The upcast pointer goes to MetricsDelegate, while this class keeps and registers the derived
   * pointer that startTimer and delete() use.
   */
  protected AvsMetricsDelegate(long cPtr, boolean cMemoryOwn) {
    super(alexaClientSDK_mediaPlayerJNI.AvsMetricsDelegate_SWIGSmartPtrUpcast(cPtr), true);
    swigCMemOwnDerived = cMemoryOwn;
    swigCPtr = cPtr;
    setNativeObject(cPtr);
  }

  public static long getCPtr(AvsMetricsDelegate obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void destroyNativeObject(long cPtr) {
    if (swigCPtr == cPtr) delete();
    else alexaClientSDK_mediaPlayerJNI.delete_AvsMetricsDelegate(cPtr);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwnDerived) {
        swigCMemOwnDerived = false;
        alexaClientSDK_mediaPlayerJNI.delete_AvsMetricsDelegate(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public AvsMetricsDelegate(MetricRecorderInterface recorder) {
    this(alexaClientSDK_mediaPlayerJNI.new_AvsMetricsDelegate(MetricRecorderInterface.getCPtr(recorder), recorder), true);
  }

  public void startTimer(String timerName) {
    alexaClientSDK_mediaPlayerJNI.AvsMetricsDelegate_startTimer(swigCPtr, this, timerName);
  }
}
