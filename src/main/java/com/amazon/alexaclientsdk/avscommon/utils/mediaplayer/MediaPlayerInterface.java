/*
 * Wraps a native media player behind a raw pointer and forwards each call to the JNI class,
 * passing both the pointer and this object. A caller first picks a source with one of the
 * setSource overloads, which returns a BigInteger id. That id is then passed to play, stop, pause,
 * resume, seekTo and getOffset. Observers are attached by their own native handles. Ownership and
 * teardown follow the swigCMemOwn flag, as in the other wrappers.
 */
package com.amazon.alexaclientsdk.avscommon.utils.mediaplayer;

import com.amazon.alexaclientsdk.avscommon.avs.attachment.AttachmentReader;
import com.amazon.alexaclientsdk.avscommon.utils.AudioFormat;
import com.amazon.alexaclientsdk.internal.PlatformInterface;

import java.math.BigInteger;

public class MediaPlayerInterface extends PlatformInterface {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected MediaPlayerInterface(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
    setNativeObject(this.swigCPtr);
  }
  
  /**
   * Returns 0 for null, so natives receive a zero pointer rather than a Java null.
   */
  public static long getCPtr(MediaPlayerInterface obj) {
    return obj == null ? 0L : obj.swigCPtr;
  }
  
  @Override
  public void destroyNativeObject(long nativeObject) {
    if (this.swigCPtr == nativeObject) {
      delete();
    } else {
    	alexaClientSDK_avsCommon_utils_mediaPlayerJNI.delete_MediaPlayerInterface(nativeObject);
    } 
  }

  /**
   * Synchronized, so concurrent calls cannot free the pointer twice. The ownership flag is cleared
   * before the native delete and the pointer is zeroed, so later calls do nothing; a non-owning
   * wrapper only forgets its pointer.
   */
  public synchronized void delete() {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        alexaClientSDK_avsCommon_utils_mediaPlayerJNI.delete_MediaPlayerInterface(this.swigCPtr);
      } 
      this.swigCPtr = 0L;
    } 
  }
  
  /**
   * A zero source id, the value that the name marks as an error result of setSource.
   */
  public static final BigInteger ERROR = BigInteger.ZERO;

  /**
   * A null reader is sent as handle 0L. The AudioFormat goes both as its pointer and as the Java
   * object, which keeps it reachable for the duration of the native call.
   */
  public BigInteger setSource(AttachmentReader attachmentReader, AudioFormat audioFormat) {
    return alexaClientSDK_avsCommon_utils_mediaPlayerJNI.MediaPlayerInterface_setSource__SWIG_0(this.swigCPtr, this, attachmentReader != null ? attachmentReader.getNativeObject() : 0L, AudioFormat.getCPtr(audioFormat), audioFormat);
  }

  public BigInteger setSource(AttachmentReader attachmentReader) {
    return alexaClientSDK_avsCommon_utils_mediaPlayerJNI.MediaPlayerInterface_setSource__SWIG_1(this.swigCPtr, this, attachmentReader != null ? attachmentReader.getNativeObject() : 0L);
  }

  /**
   * The offset is forwarded unchanged as a Java long to the native overload.
   */
  public BigInteger setSource(AttachmentReader attachmentReader, long offset, AudioFormat audioFormat) {
    return alexaClientSDK_avsCommon_utils_mediaPlayerJNI.MediaPlayerInterface_setSource__SWIG_2(this.swigCPtr, this, attachmentReader != null ? attachmentReader.getNativeObject() : 0L, offset, AudioFormat.getCPtr(audioFormat), audioFormat);
  }

  public BigInteger setSource(AttachmentReader attachmentReader, long offset) {
    return alexaClientSDK_avsCommon_utils_mediaPlayerJNI.MediaPlayerInterface_setSource__SWIG_3(this.swigCPtr, this, attachmentReader != null ? attachmentReader.getNativeObject() : 0L, offset);
  }

  /**
   * URL sources skip attachment handles and pass the string itself.
   */
  public BigInteger setSource(String url, long offset) {
    return alexaClientSDK_avsCommon_utils_mediaPlayerJNI.MediaPlayerInterface_setSource__SWIG_4(this.swigCPtr, this, url, offset);
  }

  public BigInteger setSource(String url) {
    return alexaClientSDK_avsCommon_utils_mediaPlayerJNI.MediaPlayerInterface_setSource__SWIG_5(this.swigCPtr, this, url);
  }

  /**
   * Each playback call takes an id from setSource and returns the native call's success flag as it
   * stands.
   */
  public boolean play(BigInteger id) {
    return alexaClientSDK_avsCommon_utils_mediaPlayerJNI.MediaPlayerInterface_play(this.swigCPtr, this, id);
  }

  public boolean stop(BigInteger id) {
    return alexaClientSDK_avsCommon_utils_mediaPlayerJNI.MediaPlayerInterface_stop(this.swigCPtr, this, id);
  }

  public boolean pause(BigInteger id) {
    return alexaClientSDK_avsCommon_utils_mediaPlayerJNI.MediaPlayerInterface_pause(this.swigCPtr, this, id);
  }

  public boolean resume(BigInteger id) {
    return alexaClientSDK_avsCommon_utils_mediaPlayerJNI.MediaPlayerInterface_resume(this.swigCPtr, this, id);
  }

  /**
   * Both location and calculateNormalizedLocation are handed to native code unchanged; nothing is
   * checked on the Java side.
   */
  public boolean seekTo(BigInteger id, long location, boolean calculateNormalizedLocation) {
    return alexaClientSDK_avsCommon_utils_mediaPlayerJNI.MediaPlayerInterface_seekTo(this.swigCPtr, this, id, location, calculateNormalizedLocation);
  }

  public long getOffset(BigInteger id) {
    return alexaClientSDK_avsCommon_utils_mediaPlayerJNI.MediaPlayerInterface_getOffset(this.swigCPtr, this, id);
  }

  /**
   * Not tied to a source id; it reports the player's buffered byte count as a BigInteger.
   */
  public BigInteger getNumBytesBuffered() {
    return alexaClientSDK_avsCommon_utils_mediaPlayerJNI.MediaPlayerInterface_getNumBytesBuffered(this.swigCPtr, this);
  }

  /**
   * Passes the observer's native handle, or 0L for null, together with the Java object.
   */
  public void addObserver(MediaPlayerObserverInterface observer) {
    alexaClientSDK_avsCommon_utils_mediaPlayerJNI.MediaPlayerInterface_addObserver(this.swigCPtr, this, observer != null ? observer.getNativeObject() : 0L, observer);
  }

  public void removeObserver(MediaPlayerObserverInterface observer) {
    alexaClientSDK_avsCommon_utils_mediaPlayerJNI.MediaPlayerInterface_removeObserver(this.swigCPtr, this, observer != null ? observer.getNativeObject() : 0L, observer);
  }
}
