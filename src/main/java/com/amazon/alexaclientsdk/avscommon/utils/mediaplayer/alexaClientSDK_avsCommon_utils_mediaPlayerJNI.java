/*
 * Declares the native functions behind the Java media player, media player factory, factory
 * observer, pooled resource provider and fingerprint wrappers. Each delete_ function takes only a
 * native handle and frees that object. A factory hands out players as handles from
 * acquireMediaPlayer and takes them back through releaseMediaPlayer. setSource yields the source
 * id that play, stop, pause, resume, seekTo and getOffset then take as a BigInteger.
 */
package com.amazon.alexaclientsdk.avscommon.utils.mediaplayer;

import com.amazon.alexaclientsdk.avscommon.utils.AudioFormat;
import com.amazon.alexaclientsdk.internal.NativeLibrary;

import java.math.BigInteger;

/**
 * Native entry points for the media player wrappers of avsCommon. Each instance call passes the
 * raw pointer together with its Java wrapper, which keeps the wrapper reachable during the call.
 */
public class alexaClientSDK_avsCommon_utils_mediaPlayerJNI {
  static {
    NativeLibrary.load("AVSCommon_jni");
  }

  /**
   * Frees the native player behind the handle; no wrapper is passed.
   */
  public final static native void delete_MediaPlayerInterface(long jarg1);
  /**
   * Reader arguments are bare native handles (0 for none); each call returns the new source id.
   */
  public final static native BigInteger MediaPlayerInterface_setSource__SWIG_0(long jarg1, MediaPlayerInterface jarg1_, long jarg2, long jarg3, AudioFormat jarg3_);
  /**
   * SWIG_1 drops the AudioFormat of SWIG_0, and SWIG_2 and SWIG_3 each add one long to SWIG_0 and
   * SWIG_1. SWIG_4 and SWIG_5 take a String where the others take a reader handle, and SWIG_4
   * keeps one trailing long.
   */
  public final static native BigInteger MediaPlayerInterface_setSource__SWIG_1(long jarg1, MediaPlayerInterface jarg1_, long jarg2);
  public final static native BigInteger MediaPlayerInterface_setSource__SWIG_2(long jarg1, MediaPlayerInterface jarg1_, long jarg2, long jarg3, long jarg4, AudioFormat jarg4_);
  public final static native BigInteger MediaPlayerInterface_setSource__SWIG_3(long jarg1, MediaPlayerInterface jarg1_, long jarg2, long jarg3);
  public final static native BigInteger MediaPlayerInterface_setSource__SWIG_4(long jarg1, MediaPlayerInterface jarg1_, String jarg2, long jarg3);
  public final static native BigInteger MediaPlayerInterface_setSource__SWIG_5(long jarg1, MediaPlayerInterface jarg1_, String jarg2);
  /**
   * Each control call returns a boolean result for the given source id.
   */
  public final static native boolean MediaPlayerInterface_play(long jarg1, MediaPlayerInterface jarg1_, BigInteger jarg2);
  public final static native boolean MediaPlayerInterface_stop(long jarg1, MediaPlayerInterface jarg1_, BigInteger jarg2);
  public final static native boolean MediaPlayerInterface_pause(long jarg1, MediaPlayerInterface jarg1_, BigInteger jarg2);
  public final static native boolean MediaPlayerInterface_resume(long jarg1, MediaPlayerInterface jarg1_, BigInteger jarg2);
  /**
   * seekTo takes the source id, a position as a long and a boolean flag.
   */
  public final static native boolean MediaPlayerInterface_seekTo(long jarg1, MediaPlayerInterface jarg1_, BigInteger jarg2, long jarg3, boolean jarg4);
  public final static native long MediaPlayerInterface_getOffset(long jarg1, MediaPlayerInterface jarg1_, BigInteger jarg2);
  /**
   * The buffered byte count comes back as a BigInteger, so values above Long.MAX_VALUE still fit.
   */
  public final static native BigInteger MediaPlayerInterface_getNumBytesBuffered(long jarg1, MediaPlayerInterface jarg1_);
  /**
   * Observer arguments are the observer's native handle followed by the Java object, which native
   * code calls back into.
   */
  public final static native void MediaPlayerInterface_addObserver(long jarg1, MediaPlayerInterface jarg1_, long jarg2, MediaPlayerObserverInterface jarg2_);
  /**
   * Takes the observer's handle and wrapper in the same order that addObserver uses.
   */
  public final static native void MediaPlayerInterface_removeObserver(long jarg1, MediaPlayerInterface jarg1_, long jarg2, MediaPlayerObserverInterface jarg2_);

  public final static native void delete_MediaPlayerFactoryInterface(long jarg1);
  public final static native long MediaPlayerFactoryInterface_getFingerprint(long jarg1, MediaPlayerFactoryInterface jarg1_);
  /**
   * Returns a player handle, which releaseMediaPlayer takes back together with its wrapper.
   */
  public final static native long MediaPlayerFactoryInterface_acquireMediaPlayer(long jarg1, MediaPlayerFactoryInterface jarg1_);
  public final static native boolean MediaPlayerFactoryInterface_releaseMediaPlayer(long jarg1, MediaPlayerFactoryInterface jarg1_, long jarg2, MediaPlayerInterface jarg2_);
  public final static native boolean MediaPlayerFactoryInterface_isMediaPlayerAvailable(long jarg1, MediaPlayerFactoryInterface jarg1_);
  public final static native void MediaPlayerFactoryInterface_addObserver(long jarg1, MediaPlayerFactoryInterface jarg1_, long jarg2, MediaPlayerFactoryObserverInterface jarg2_);
  public final static native void MediaPlayerFactoryInterface_removeObserver(long jarg1, MediaPlayerFactoryInterface jarg1_, long jarg2, MediaPlayerFactoryObserverInterface jarg2_);

  public final static native void delete_MediaPlayerFactoryObserverInterface(long jarg1);
  /**
   * Calls the native factory observer through its handle.
   */
  public final static native void MediaPlayerFactoryObserverInterface_onReadyToProvideNextPlayer(long jarg1, MediaPlayerFactoryObserverInterface jarg1_);

  /**
   * Turns a provider handle into the handle of its base class, for calls that expect that base.
   */
  public final static native long PooledMediaResourceProviderInterface_SWIGSmartPtrUpcast(long jarg1);
  public final static native void delete_PooledMediaResourceProviderInterface(long jarg1);

  public final static native long new_Fingerprint();
  public final static native void delete_Fingerprint(long jarg1);
  /**
   * A fingerprint holds three strings, package, build type and version number, each with a setter
   * and a getter on the native object.
   */
  public final static native void Fingerprint__package_set(long jarg1, Fingerprint jarg1_, String jarg2);
  public final static native String Fingerprint__package_get(long jarg1, Fingerprint jarg1_);
  public final static native void Fingerprint_buildType_set(long jarg1, Fingerprint jarg1_, String jarg2);
  public final static native String Fingerprint_buildType_get(long jarg1, Fingerprint jarg1_);
  public final static native void Fingerprint_versionNumber_set(long jarg1, Fingerprint jarg1_, String jarg2);
  public final static native String Fingerprint_versionNumber_get(long jarg1, Fingerprint jarg1_);
}
