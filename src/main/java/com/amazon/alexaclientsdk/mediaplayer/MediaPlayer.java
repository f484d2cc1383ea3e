/*
 * Wraps a native media player object as a MediaPlayerInterface, with each method forwarding to a
 * static call on alexaClientSDK_mediaPlayerJNI that gets the stored native pointer and this
 * object. The create overloads build the native object from a name and delegate objects. They wrap
 * the returned pointer with ownership set, which makes the wrapper responsible for freeing it.
 * Release runs through delete, which frees the native object at most once, zeroes the pointer and
 * then continues into the superclass's delete. destroyNativeObject routes this wrapper's own
 * pointer through delete.
 */
package com.amazon.alexaclientsdk.mediaplayer;

import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.PowerResourceManagerInterface;
import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.MediaPlayerInterface;
import com.amazon.alexaclientsdk.avscommon.utils.metrics.MetricRecorderInterface;
import com.amazon.alexaclientsdk.reggae.ClientConfigDelegate;
import com.amazon.alexaclientsdk.reggae.LoggingDelegate;
import com.amazon.alexaclientsdk.reggae.PlaybackDelegate;
import com.amazon.alexaclientsdk.reggae.TagStripDelegate;

public class MediaPlayer extends MediaPlayerInterface {
  /**
   * True while this wrapper owns the native object; delete clears it before the native free, so a
   * later delete cannot free the object again.
   */
  protected transient boolean swigCMemOwnDerived;
  /**
   * Pointer passed to every JNI call here; it becomes zero after delete.
   */
  private transient long swigCPtr;

  /**
   * The superclass gets the pointer that MediaPlayer_SWIGSmartPtrUpcast returns for cPtr, always
   * with ownership true. cMemoryOwn governs only the free done in this class's delete.
   */
  protected MediaPlayer(long cPtr, boolean cMemoryOwn) {
    super(alexaClientSDK_mediaPlayerJNI.MediaPlayer_SWIGSmartPtrUpcast(cPtr), true);
    swigCMemOwnDerived = cMemoryOwn;
    swigCPtr = cPtr;
    setNativeObject(cPtr);
  }

  /**
   * A null wrapper yields 0, so native code receives a zero pointer instead of the call throwing.
   */
  public static long getCPtr(MediaPlayer obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void destroyNativeObject(long nativeObject) {
    // A match goes through delete, which keeps the flag and the zeroing consistent. Any other
    // pointer is freed directly with delete_MediaPlayer and leaves this wrapper's fields
    // untouched.
    if(swigCPtr == nativeObject){
        delete();
    } else{
        alexaClientSDK_mediaPlayerJNI.delete_MediaPlayer(nativeObject);
    }
  }

  @Override
  public synchronized void delete() {
    // Zero means this object is already released, so a repeated call skips the native free but
    // still reaches super.delete.
    if (swigCPtr != 0) {
      if (swigCMemOwnDerived) {
        swigCMemOwnDerived = false;
          alexaClientSDK_mediaPlayerJNI.delete_MediaPlayer(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * The overloads differ only in their trailing arguments: this one takes a normalizer and a frame
   * pool, and each next one drops the frame pool, then the normalizer, then the client config.
   * Each delegate is sent as its getCPtr pointer (zero when null) together with the object itself.
   */
  public static MediaPlayer create(LoggingDelegate loggingDelegate, PlaybackDelegate playbackDelegate, MetricRecorderInterface metricRecorderInterface, String name, FadingInterface fadingInterface, TagStripDelegate tagStripDelegate, PowerResourceManagerInterface powerResourceManagerInterface, ClientConfigDelegate clientConfigDelegate, AudioNormalizerInterface audioNormalizerInterface, SWIGTYPE_p_reggae__FramePoolPtrT_reggae__MediaFramePtr_reggae__MediaDescriptorPtr_t anonymousFramePoolPtr) {
    return new MediaPlayer(alexaClientSDK_mediaPlayerJNI.MediaPlayer_create__SWIG_0(LoggingDelegate.getCPtr(loggingDelegate), loggingDelegate, PlaybackDelegate.getCPtr(playbackDelegate), playbackDelegate, MetricRecorderInterface.getCPtr(metricRecorderInterface), metricRecorderInterface, name, FadingInterface.getCPtr(fadingInterface), fadingInterface, TagStripDelegate.getCPtr(tagStripDelegate), tagStripDelegate, PowerResourceManagerInterface.getCPtr(powerResourceManagerInterface), powerResourceManagerInterface, ClientConfigDelegate.getCPtr(clientConfigDelegate), clientConfigDelegate, AudioNormalizerInterface.getCPtr(audioNormalizerInterface), audioNormalizerInterface, SWIGTYPE_p_reggae__FramePoolPtrT_reggae__MediaFramePtr_reggae__MediaDescriptorPtr_t.getCPtr(anonymousFramePoolPtr)), true);
  }

  public static MediaPlayer create(LoggingDelegate loggingDelegate, PlaybackDelegate playbackDelegate, MetricRecorderInterface metricRecorderInterface, String name, FadingInterface fadingInterface, TagStripDelegate tagStripDelegate, PowerResourceManagerInterface powerResourceManagerInterface, ClientConfigDelegate clientConfigDelegate, AudioNormalizerInterface audioNormalizerInterface) {
    return new MediaPlayer(alexaClientSDK_mediaPlayerJNI.MediaPlayer_create__SWIG_1(LoggingDelegate.getCPtr(loggingDelegate), loggingDelegate, PlaybackDelegate.getCPtr(playbackDelegate), playbackDelegate, MetricRecorderInterface.getCPtr(metricRecorderInterface), metricRecorderInterface, name, FadingInterface.getCPtr(fadingInterface), fadingInterface, TagStripDelegate.getCPtr(tagStripDelegate), tagStripDelegate, PowerResourceManagerInterface.getCPtr(powerResourceManagerInterface), powerResourceManagerInterface, ClientConfigDelegate.getCPtr(clientConfigDelegate), clientConfigDelegate, AudioNormalizerInterface.getCPtr(audioNormalizerInterface), audioNormalizerInterface), true);
  }

  public static MediaPlayer create(LoggingDelegate loggingDelegate, PlaybackDelegate playbackDelegate, MetricRecorderInterface metricRecorderInterface, String name, FadingInterface fadingInterface, TagStripDelegate tagStripDelegate, PowerResourceManagerInterface powerResourceManagerInterface, ClientConfigDelegate clientConfigDelegate) {
    return new MediaPlayer(alexaClientSDK_mediaPlayerJNI.MediaPlayer_create__SWIG_2(LoggingDelegate.getCPtr(loggingDelegate), loggingDelegate, PlaybackDelegate.getCPtr(playbackDelegate), playbackDelegate, MetricRecorderInterface.getCPtr(metricRecorderInterface), metricRecorderInterface, name, FadingInterface.getCPtr(fadingInterface), fadingInterface, TagStripDelegate.getCPtr(tagStripDelegate), tagStripDelegate, PowerResourceManagerInterface.getCPtr(powerResourceManagerInterface), powerResourceManagerInterface, ClientConfigDelegate.getCPtr(clientConfigDelegate), clientConfigDelegate), true);
  }

  public static MediaPlayer create(LoggingDelegate loggingDelegate, PlaybackDelegate playbackDelegate, MetricRecorderInterface metricRecorderInterface, String name, FadingInterface fadingInterface, TagStripDelegate tagStripDelegate, PowerResourceManagerInterface powerResourceManagerInterface) {
    return new MediaPlayer(alexaClientSDK_mediaPlayerJNI.MediaPlayer_create__SWIG_3(LoggingDelegate.getCPtr(loggingDelegate), loggingDelegate, PlaybackDelegate.getCPtr(playbackDelegate), playbackDelegate, MetricRecorderInterface.getCPtr(metricRecorderInterface), metricRecorderInterface, name, FadingInterface.getCPtr(fadingInterface), fadingInterface, TagStripDelegate.getCPtr(tagStripDelegate), tagStripDelegate, PowerResourceManagerInterface.getCPtr(powerResourceManagerInterface), powerResourceManagerInterface), true);
  }

  /**
   * After delete, swigCPtr is zero, and that zero is what this call and setMaxDownloadSpeed pass
   * to the native side.
   */
  public String getUri() {
    return alexaClientSDK_mediaPlayerJNI.MediaPlayer_getUri(swigCPtr, this);
  }

  public void setMaxDownloadSpeed(int bps) {
    alexaClientSDK_mediaPlayerJNI.MediaPlayer_setMaxDownloadSpeed(swigCPtr, this, bps);
  }

}
