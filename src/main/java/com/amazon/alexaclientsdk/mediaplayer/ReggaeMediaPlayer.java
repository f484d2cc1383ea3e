/*
 * Wraps a native Reggae player as a subclass of MediaPlayer and adds seeking, a count of buffered
 * bytes and an explicit shutdown. getUri and setMaxDownloadSpeed go to the ReggaeMediaPlayer_
 * entry points rather than the MediaPlayer ones. The class keeps its own private pointer and
 * ownership flag beside those of MediaPlayer. Its delete frees its own native object and then
 * chains into MediaPlayer.delete, so a single delete call releases both levels. The three create
 * overloads match the first three MediaPlayer overloads, with their arguments sent in the same
 * order.
 */
package com.amazon.alexaclientsdk.mediaplayer;

import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.PowerResourceManagerInterface;
import com.amazon.alexaclientsdk.avscommon.utils.metrics.MetricRecorderInterface;
import com.amazon.alexaclientsdk.reggae.ClientConfigDelegate;
import com.amazon.alexaclientsdk.reggae.LoggingDelegate;
import com.amazon.alexaclientsdk.reggae.PlaybackDelegate;
import com.amazon.alexaclientsdk.reggae.TagStripDelegate;

import java.math.BigInteger;

public class ReggaeMediaPlayer extends MediaPlayer {
  /**
   * This is separate from the field of the same name in MediaPlayer, and only this class's delete
   * reads or clears it.
   */
  protected transient boolean swigCMemOwnDerived;
  private transient long swigCPtr;

  /**
   * MediaPlayer's constructor receives the pointer that ReggaeMediaPlayer_SWIGSmartPtrUpcast
   * returns for cPtr. This class keeps cPtr itself for its own JNI calls.
   */
  protected ReggaeMediaPlayer(long cPtr, boolean cMemoryOwn) {
    super(alexaClientSDK_mediaPlayerJNI.ReggaeMediaPlayer_SWIGSmartPtrUpcast(cPtr), true);
    swigCMemOwnDerived = cMemoryOwn;
    swigCPtr = cPtr;
    setNativeObject(cPtr);
  }

  public static long getCPtr(ReggaeMediaPlayer obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * A matching pointer runs delete, which also releases the MediaPlayer level. Any other pointer
   * is freed with delete_ReggaeMediaPlayer alone.
   */
  @Override
  public void destroyNativeObject(long nativeObject) {
    if(swigCPtr == nativeObject){
        delete();
    } else{
        alexaClientSDK_mediaPlayerJNI.delete_ReggaeMediaPlayer(nativeObject);
    }
  }

  /**
   * This level's native free and zeroing come first, and super.delete then releases the
   * MediaPlayer level. On a second call the pointer here is already zero, so only the superclass
   * path repeats.
   */
  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwnDerived) {
        swigCMemOwnDerived = false;
          alexaClientSDK_mediaPlayerJNI.delete_ReggaeMediaPlayer(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * Each delegate is sent as its getCPtr pointer (zero for null) plus the object. The returned
   * pointer is wrapped with ownership true, so delete later frees it.
   */
  public static ReggaeMediaPlayer create(LoggingDelegate loggingDelegate, PlaybackDelegate playbackDelegate, MetricRecorderInterface metricRecorderInterface, String name, FadingInterface fadingInterface, TagStripDelegate tagStripDelegate, PowerResourceManagerInterface powerResourceManagerInterface, ClientConfigDelegate clientConfigDelegate, AudioNormalizerInterface audioNormalizerInterface, SWIGTYPE_p_reggae__FramePoolPtrT_reggae__MediaFramePtr_reggae__MediaDescriptorPtr_t anonymousFramePoolPtr) {
    return new ReggaeMediaPlayer(alexaClientSDK_mediaPlayerJNI.ReggaeMediaPlayer_create__SWIG_0(LoggingDelegate.getCPtr(loggingDelegate), loggingDelegate, PlaybackDelegate.getCPtr(playbackDelegate), playbackDelegate, MetricRecorderInterface.getCPtr(metricRecorderInterface), metricRecorderInterface, name, FadingInterface.getCPtr(fadingInterface), fadingInterface, TagStripDelegate.getCPtr(tagStripDelegate), tagStripDelegate, PowerResourceManagerInterface.getCPtr(powerResourceManagerInterface), powerResourceManagerInterface, ClientConfigDelegate.getCPtr(clientConfigDelegate), clientConfigDelegate, AudioNormalizerInterface.getCPtr(audioNormalizerInterface), audioNormalizerInterface, SWIGTYPE_p_reggae__FramePoolPtrT_reggae__MediaFramePtr_reggae__MediaDescriptorPtr_t.getCPtr(anonymousFramePoolPtr)), true);
  }

  public static ReggaeMediaPlayer create(LoggingDelegate loggingDelegate, PlaybackDelegate playbackDelegate, MetricRecorderInterface metricRecorderInterface, String name, FadingInterface fadingInterface, TagStripDelegate tagStripDelegate, PowerResourceManagerInterface powerResourceManagerInterface, ClientConfigDelegate clientConfigDelegate, AudioNormalizerInterface audioNormalizerInterface) {
    return new ReggaeMediaPlayer(alexaClientSDK_mediaPlayerJNI.ReggaeMediaPlayer_create__SWIG_1(LoggingDelegate.getCPtr(loggingDelegate), loggingDelegate, PlaybackDelegate.getCPtr(playbackDelegate), playbackDelegate, MetricRecorderInterface.getCPtr(metricRecorderInterface), metricRecorderInterface, name, FadingInterface.getCPtr(fadingInterface), fadingInterface, TagStripDelegate.getCPtr(tagStripDelegate), tagStripDelegate, PowerResourceManagerInterface.getCPtr(powerResourceManagerInterface), powerResourceManagerInterface, ClientConfigDelegate.getCPtr(clientConfigDelegate), clientConfigDelegate, AudioNormalizerInterface.getCPtr(audioNormalizerInterface), audioNormalizerInterface), true);
  }

  public static ReggaeMediaPlayer create(LoggingDelegate loggingDelegate, PlaybackDelegate playbackDelegate, MetricRecorderInterface metricRecorderInterface, String name, FadingInterface fadingInterface, TagStripDelegate tagStripDelegate, PowerResourceManagerInterface powerResourceManagerInterface, ClientConfigDelegate clientConfigDelegate) {
    return new ReggaeMediaPlayer(alexaClientSDK_mediaPlayerJNI.ReggaeMediaPlayer_create__SWIG_2(LoggingDelegate.getCPtr(loggingDelegate), loggingDelegate, PlaybackDelegate.getCPtr(playbackDelegate), playbackDelegate, MetricRecorderInterface.getCPtr(metricRecorderInterface), metricRecorderInterface, name, FadingInterface.getCPtr(fadingInterface), fadingInterface, TagStripDelegate.getCPtr(tagStripDelegate), tagStripDelegate, PowerResourceManagerInterface.getCPtr(powerResourceManagerInterface), powerResourceManagerInterface, ClientConfigDelegate.getCPtr(clientConfigDelegate), clientConfigDelegate), true);
  }

  /**
   * Sends millis as a BigInteger together with desiredFcc and wildSeek, and returns the native
   * boolean unchanged.
   */
  public boolean seekTo(java.math.BigInteger millis, long desiredFcc, boolean wildSeek) {
    return alexaClientSDK_mediaPlayerJNI.ReggaeMediaPlayer_seekTo(swigCPtr, this, millis, desiredFcc, wildSeek);
  }

  /**
   * The count comes back from native code as a BigInteger rather than a long.
   */
  public java.math.BigInteger getNumBytesBuffered() {
    return alexaClientSDK_mediaPlayerJNI.ReggaeMediaPlayer_getNumBytesBuffered(swigCPtr, this);
  }

  public void doShutdown() {
    alexaClientSDK_mediaPlayerJNI.ReggaeMediaPlayer_doShutdown(swigCPtr, this);
  }

  /**
   * Overrides MediaPlayer.getUri, so the query uses this class's pointer and its own entry point.
   */
  public String getUri() {
    return alexaClientSDK_mediaPlayerJNI.ReggaeMediaPlayer_getUri(swigCPtr, this);
  }

  public void setMaxDownloadSpeed(int bps) {
    alexaClientSDK_mediaPlayerJNI.ReggaeMediaPlayer_setMaxDownloadSpeed(swigCPtr, this, bps);
  }

}
