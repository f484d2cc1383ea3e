/*
 * Builds and wraps a native player configuration that is also usable as a ClientConfigDelegate.
 * Each public constructor forwards its arguments to its own native constructor and keeps the
 * result with ownership, so the native object lives until close() or delete(). The getters and
 * setters read or change that native object through swigCPtr, and delete() frees it before handing
 * on to the base class's cleanup.
 */
package com.amazon.alexaclientsdk.mediaplayer;

import com.amazon.alexaclientsdk.reggae.ClientConfigDelegate;
import com.amazon.alexaclientsdk.reggae.CodecConfig;
import com.amazon.alexaclientsdk.reggae.DecoderDelegateFactory;
import com.amazon.alexaclientsdk.reggae.DrmConfig;
import com.amazon.alexaclientsdk.reggae.TrackConfig;

public class AvsClientConfigDelegate extends ClientConfigDelegate {
  /**
   * True while this wrapper must free the native object; set by the constructor and cleared on the
   * first delete().
   */
  protected transient boolean swigCMemOwnDerived;
  private transient long swigCPtr;

  /**
   * The base class receives the upcast pointer with ownership true, while setNativeObject stores
   * this class's own pointer, so close() later hands destroyNativeObject the value it compares
   * against swigCPtr.
   */
  protected AvsClientConfigDelegate(long cPtr, boolean cMemoryOwn) {
    super(alexaClientSDK_mediaPlayerJNI.AvsClientConfigDelegate_SWIGSmartPtrUpcast(cPtr), true);
    swigCMemOwnDerived = cMemoryOwn;
    swigCPtr = cPtr;
    setNativeObject(cPtr);
  }

  public static long getCPtr(AvsClientConfigDelegate obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * A pointer equal to swigCPtr runs the full delete(); any other pointer is freed by the native
   * delete without touching this wrapper's fields.
   */
  public void destroyNativeObject(long cPtr) {
    if (swigCPtr == cPtr) delete();
    else alexaClientSDK_mediaPlayerJNI.delete_AvsClientConfigDelegate(cPtr);
  }

  /**
   * Synchronized and repeatable: the flag is cleared before the native free and swigCPtr is
   * zeroed, so a second call frees nothing before reaching super.delete().
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwnDerived) {
        swigCMemOwnDerived = false;
        alexaClientSDK_mediaPlayerJNI.delete_AvsClientConfigDelegate(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * For each wrapper argument, native code receives both its pointer from getCPtr and the object
   * itself.
   */
  public AvsClientConfigDelegate(String playerName, DrmConfig drmConfig, DecoderDelegateFactory delegateFactory, TrackConfig trackConfig, boolean useDemuxAudioFetcher, boolean useDrm, CodecConfig codecConfig) {
    this(alexaClientSDK_mediaPlayerJNI.new_AvsClientConfigDelegate__SWIG_0(playerName, DrmConfig.getCPtr(drmConfig), drmConfig, DecoderDelegateFactory.getCPtr(delegateFactory), delegateFactory, TrackConfig.getCPtr(trackConfig), trackConfig, useDemuxAudioFetcher, useDrm, CodecConfig.getCPtr(codecConfig), codecConfig), true);
  }

  /**
   * Each shorter overload drops the last argument and calls a different native constructor, which
   * decides what the omitted values become.
   */
  public AvsClientConfigDelegate(String playerName, DrmConfig drmConfig, DecoderDelegateFactory delegateFactory, TrackConfig trackConfig, boolean useDemuxAudioFetcher, boolean useDrm) {
    this(alexaClientSDK_mediaPlayerJNI.new_AvsClientConfigDelegate__SWIG_1(playerName, DrmConfig.getCPtr(drmConfig), drmConfig, DecoderDelegateFactory.getCPtr(delegateFactory), delegateFactory, TrackConfig.getCPtr(trackConfig), trackConfig, useDemuxAudioFetcher, useDrm), true);
  }

  public AvsClientConfigDelegate(String playerName, DrmConfig drmConfig, DecoderDelegateFactory delegateFactory, TrackConfig trackConfig, boolean useDemuxAudioFetcher) {
    this(alexaClientSDK_mediaPlayerJNI.new_AvsClientConfigDelegate__SWIG_2(playerName, DrmConfig.getCPtr(drmConfig), drmConfig, DecoderDelegateFactory.getCPtr(delegateFactory), delegateFactory, TrackConfig.getCPtr(trackConfig), trackConfig, useDemuxAudioFetcher), true);
  }

  public AvsClientConfigDelegate(String playerName, DrmConfig drmConfig, DecoderDelegateFactory delegateFactory, TrackConfig trackConfig) {
    this(alexaClientSDK_mediaPlayerJNI.new_AvsClientConfigDelegate__SWIG_3(playerName, DrmConfig.getCPtr(drmConfig), drmConfig, DecoderDelegateFactory.getCPtr(delegateFactory), delegateFactory, TrackConfig.getCPtr(trackConfig), trackConfig), true);
  }

  public AvsClientConfigDelegate(String playerName, DrmConfig drmConfig, DecoderDelegateFactory delegateFactory) {
    this(alexaClientSDK_mediaPlayerJNI.new_AvsClientConfigDelegate__SWIG_4(playerName, DrmConfig.getCPtr(drmConfig), drmConfig, DecoderDelegateFactory.getCPtr(delegateFactory), delegateFactory), true);
  }

  public AvsClientConfigDelegate(String playerName, DrmConfig drmConfig) {
    this(alexaClientSDK_mediaPlayerJNI.new_AvsClientConfigDelegate__SWIG_5(playerName, DrmConfig.getCPtr(drmConfig), drmConfig), true);
  }

  public AvsClientConfigDelegate(String playerName) {
    this(alexaClientSDK_mediaPlayerJNI.new_AvsClientConfigDelegate__SWIG_6(playerName), true);
  }

  /**
   * With no arguments, every setting is left to the native constructor.
   */
  public AvsClientConfigDelegate() {
    this(alexaClientSDK_mediaPlayerJNI.new_AvsClientConfigDelegate__SWIG_7(), true);
  }

  /**
   * This method and the ones below reach the native object only through swigCPtr, which delete()
   * sets to zero.
   */
  public String getTempDir() {
    return alexaClientSDK_mediaPlayerJNI.AvsClientConfigDelegate_getTempDir(swigCPtr, this);
  }

  public void setPlayerName(String name) {
    alexaClientSDK_mediaPlayerJNI.AvsClientConfigDelegate_setPlayerName(swigCPtr, this, name);
  }

  public void setPlayerVersion(String version) {
    alexaClientSDK_mediaPlayerJNI.AvsClientConfigDelegate_setPlayerVersion(swigCPtr, this, version);
  }

  public boolean useDemuxAudioFetcher() {
    return alexaClientSDK_mediaPlayerJNI.AvsClientConfigDelegate_useDemuxAudioFetcher(swigCPtr, this);
  }

  public boolean useDrm() {
    return alexaClientSDK_mediaPlayerJNI.AvsClientConfigDelegate_useDrm(swigCPtr, this);
  }
}
