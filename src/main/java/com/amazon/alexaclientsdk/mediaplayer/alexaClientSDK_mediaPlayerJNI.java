/*
 * Declares the Java entry points of a native media player library; every method is a static native
 * call resolved from the library loaded when the class initializes. Native objects cross the
 * boundary as a long handle, usually followed by the Java proxy object that owns that handle.
 * Create and new methods return a fresh handle, delete methods release one, and SmartPtrUpcast
 * methods turn a handle into one for a base type. A handle from a create or new method is usable
 * with the matching instance methods until it is passed to the matching delete method.
 */
package com.amazon.alexaclientsdk.mediaplayer;

import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.PowerResourceManagerInterface;
import com.amazon.alexaclientsdk.avscommon.utils.metrics.MetricRecorderInterface;
import com.amazon.alexaclientsdk.internal.NativeLibrary;
import com.amazon.alexaclientsdk.reggae.ClientConfigDelegate;
import com.amazon.alexaclientsdk.reggae.CodecConfig;
import com.amazon.alexaclientsdk.reggae.DecoderDelegateFactory;
import com.amazon.alexaclientsdk.reggae.DrmConfig;
import com.amazon.alexaclientsdk.reggae.FilteringPlaybackDelegate;
import com.amazon.alexaclientsdk.reggae.GaplessPlaybackDelegate;
import com.amazon.alexaclientsdk.reggae.LoggingDelegate;
import com.amazon.alexaclientsdk.reggae.PlaybackDelegate;
import com.amazon.alexaclientsdk.reggae.TagStripDelegate;
import com.amazon.alexaclientsdk.reggae.TrackConfig;

import java.math.BigInteger;

/**
 * In each handle plus proxy pair, the long carries the native address and the proxy argument keeps
 * the Java owner reachable for the length of the call, so the native object is not released while
 * in use.
 */
public class alexaClientSDK_mediaPlayerJNI {
  /**
   * Acts on the native object that the handle refers to, passing the Java boolean straight
   * through.
   */
  public final static native void AudioNormalizerInterface_enableNormalization(long jarg1, AudioNormalizerInterface jarg1_, boolean jarg2);
  /**
   * The four MediaPlayer_create overloads differ only in trailing arguments. _0 takes everything,
   * including a final plain long with no proxy. _1 drops that long, _2 also drops the normalizer
   * pair, and _3 also drops the client config pair, leaving the omitted values to the native side.
   */
  public final static native long MediaPlayer_create__SWIG_0(long jarg1, LoggingDelegate jarg1_, long jarg2, PlaybackDelegate jarg2_, long jarg3, MetricRecorderInterface jarg3_, String jarg4, long jarg5, FadingInterface jarg5_, long jarg6, TagStripDelegate jarg6_, long jarg7, PowerResourceManagerInterface jarg7_, long jarg8, ClientConfigDelegate jarg8_, long jarg9, AudioNormalizerInterface jarg9_, long jarg10);
  public final static native long MediaPlayer_create__SWIG_1(long jarg1, LoggingDelegate jarg1_, long jarg2, PlaybackDelegate jarg2_, long jarg3, MetricRecorderInterface jarg3_, String jarg4, long jarg5, FadingInterface jarg5_, long jarg6, TagStripDelegate jarg6_, long jarg7, PowerResourceManagerInterface jarg7_, long jarg8, ClientConfigDelegate jarg8_, long jarg9, AudioNormalizerInterface jarg9_);
  public final static native long MediaPlayer_create__SWIG_2(long jarg1, LoggingDelegate jarg1_, long jarg2, PlaybackDelegate jarg2_, long jarg3, MetricRecorderInterface jarg3_, String jarg4, long jarg5, FadingInterface jarg5_, long jarg6, TagStripDelegate jarg6_, long jarg7, PowerResourceManagerInterface jarg7_, long jarg8, ClientConfigDelegate jarg8_);
  public final static native long MediaPlayer_create__SWIG_3(long jarg1, LoggingDelegate jarg1_, long jarg2, PlaybackDelegate jarg2_, long jarg3, MetricRecorderInterface jarg3_, String jarg4, long jarg5, FadingInterface jarg5_, long jarg6, TagStripDelegate jarg6_, long jarg7, PowerResourceManagerInterface jarg7_);
  /**
   * Converts a handle to the native MediaPlayer into a handle of its native base type, so the
   * object can be passed where a base-type handle is expected.
   */
  public final static native long MediaPlayer_SWIGSmartPtrUpcast(long jarg1);
  /**
   * Releases the native object, so the handle must not be passed to any other method here
   * afterwards.
   */
  public final static native void delete_MediaPlayer(long jarg1);
  public final static native void MediaPlayer_setMaxDownloadSpeed(long jarg1, MediaPlayer jarg1_, int jarg2);
  public final static native String MediaPlayer_getUri(long jarg1, MediaPlayer jarg1_);
  public final static native long SoftwareSpeaker_SWIGSmartPtrUpcast(long jarg1);
  public final static native void delete_SoftwareSpeaker(long jarg1);
  /**
   * Volume crosses as a Java byte, so only values from -128 to 127 can be passed; the native
   * boolean result is returned as is.
   */
  public final static native boolean SoftwareSpeaker_setVolume(long jarg1, SoftwareSpeaker jarg1_, byte jarg2);
  public final static native boolean SoftwareSpeaker_setMute(long jarg1, SoftwareSpeaker jarg1_, boolean jarg2);
  /**
   * The minimum and maximum band levels come back as plain ints read from the native speaker.
   */
  public final static native int SoftwareSpeaker_getMinimumBandLevel(long jarg1, SoftwareSpeaker jarg1_);
  public final static native int SoftwareSpeaker_getMaximumBandLevel(long jarg1, SoftwareSpeaker jarg1_);
  /**
   * Unlike the player create methods, this one takes only a String and a filtering playback
   * delegate pair, with no logging or metrics delegates.
   */
  public final static native long SoftwareSpeaker_create(String jarg1, long jarg2, FilteringPlaybackDelegate jarg2_);
  public final static native long ReggaeMediaPlayer_SWIGSmartPtrUpcast(long jarg1);
  public final static native void delete_ReggaeMediaPlayer(long jarg1);
  /**
   * These three overloads match MediaPlayer_create _0 to _2; there is no form without the client
   * config pair, so a ReggaeMediaPlayer is always created with one.
   */
  public final static native long ReggaeMediaPlayer_create__SWIG_0(long jarg1, LoggingDelegate jarg1_, long jarg2, PlaybackDelegate jarg2_, long jarg3, MetricRecorderInterface jarg3_, String jarg4, long jarg5, FadingInterface jarg5_, long jarg6, TagStripDelegate jarg6_, long jarg7, PowerResourceManagerInterface jarg7_, long jarg8, ClientConfigDelegate jarg8_, long jarg9, AudioNormalizerInterface jarg9_, long jarg10);
  public final static native long ReggaeMediaPlayer_create__SWIG_1(long jarg1, LoggingDelegate jarg1_, long jarg2, PlaybackDelegate jarg2_, long jarg3, MetricRecorderInterface jarg3_, String jarg4, long jarg5, FadingInterface jarg5_, long jarg6, TagStripDelegate jarg6_, long jarg7, PowerResourceManagerInterface jarg7_, long jarg8, ClientConfigDelegate jarg8_, long jarg9, AudioNormalizerInterface jarg9_);
  public final static native long ReggaeMediaPlayer_create__SWIG_2(long jarg1, LoggingDelegate jarg1_, long jarg2, PlaybackDelegate jarg2_, long jarg3, MetricRecorderInterface jarg3_, String jarg4, long jarg5, FadingInterface jarg5_, long jarg6, TagStripDelegate jarg6_, long jarg7, PowerResourceManagerInterface jarg7_, long jarg8, ClientConfigDelegate jarg8_);
  public final static native void ReggaeMediaPlayer_setMaxDownloadSpeed(long jarg1, ReggaeMediaPlayer jarg1_, int jarg2);
  /**
   * The result is a BigInteger, so an unsigned 64-bit native count above Long.MAX_VALUE, for
   * example 2^63, comes back as a positive number rather than wrapping to a negative long.
   */
  public final static native BigInteger ReggaeMediaPlayer_getNumBytesBuffered(long jarg1, ReggaeMediaPlayer jarg1_);
  public final static native String ReggaeMediaPlayer_getUri(long jarg1, ReggaeMediaPlayer jarg1_);
  /**
   * The position is a BigInteger for the same unsigned 64-bit reason, followed by a plain long and
   * a boolean.
   */
  public final static native boolean ReggaeMediaPlayer_seekTo(long jarg1, ReggaeMediaPlayer jarg1_, BigInteger jarg2, long jarg3, boolean jarg4);
  /**
   * This is a separate call from delete_ReggaeMediaPlayer; it acts on the live object and does not
   * release the handle.
   */
  public final static native void ReggaeMediaPlayer_doShutdown(long jarg1, ReggaeMediaPlayer jarg1_);
  /**
   * Takes a single int and returns a new handle that must later be released with
   * delete_AvsLoggingDelegate.
   */
  public final static native long new_AvsLoggingDelegate(int jarg1);
  public final static native void delete_AvsLoggingDelegate(long jarg1);
  /**
   * The int and the two Strings are passed straight to the native log method of the object behind
   * the handle.
   */
  public final static native void AvsLoggingDelegate_log(long jarg1, AvsLoggingDelegate jarg1_, int jarg2, String jarg3, String jarg4);
  public final static native long AvsLoggingDelegate_SWIGSmartPtrUpcast(long jarg1);
  public final static native long new_AvsMetricsDelegate(long jarg1, MetricRecorderInterface jarg1_);
  public final static native void delete_AvsMetricsDelegate(long jarg1);
  public final static native void AvsMetricsDelegate_startTimer(long jarg1, AvsMetricsDelegate jarg1_, String jarg2);
  public final static native long AvsMetricsDelegate_SWIGSmartPtrUpcast(long jarg1);
  /**
   * The eight constructor overloads each drop one more trailing argument. _0 takes the String, the
   * three delegate and config pairs, two booleans and a codec config pair, while _7 takes nothing.
   */
  public final static native long new_AvsClientConfigDelegate__SWIG_0(String jarg1, long jarg2, DrmConfig jarg2_, long jarg3, DecoderDelegateFactory jarg3_, long jarg4, TrackConfig jarg4_, boolean jarg5, boolean jarg6, long jarg7, CodecConfig jarg7_);
  public final static native long new_AvsClientConfigDelegate__SWIG_1(String jarg1, long jarg2, DrmConfig jarg2_, long jarg3, DecoderDelegateFactory jarg3_, long jarg4, TrackConfig jarg4_, boolean jarg5, boolean jarg6);
  public final static native long new_AvsClientConfigDelegate__SWIG_2(String jarg1, long jarg2, DrmConfig jarg2_, long jarg3, DecoderDelegateFactory jarg3_, long jarg4, TrackConfig jarg4_, boolean jarg5);
  public final static native long new_AvsClientConfigDelegate__SWIG_3(String jarg1, long jarg2, DrmConfig jarg2_, long jarg3, DecoderDelegateFactory jarg3_, long jarg4, TrackConfig jarg4_);
  public final static native long new_AvsClientConfigDelegate__SWIG_4(String jarg1, long jarg2, DrmConfig jarg2_, long jarg3, DecoderDelegateFactory jarg3_);
  public final static native long new_AvsClientConfigDelegate__SWIG_5(String jarg1, long jarg2, DrmConfig jarg2_);
  public final static native long new_AvsClientConfigDelegate__SWIG_6(String jarg1);
  public final static native long new_AvsClientConfigDelegate__SWIG_7();
  public final static native void delete_AvsClientConfigDelegate(long jarg1);
  public final static native long AvsClientConfigDelegate_SWIGSmartPtrUpcast(long jarg1);
  /**
   * The temp directory String is read from the native config object each time, not cached on the
   * Java side.
   */
  public final static native String AvsClientConfigDelegate_getTempDir(long jarg1, AvsClientConfigDelegate jarg1_);
  public final static native void AvsClientConfigDelegate_setPlayerName(long jarg1, AvsClientConfigDelegate jarg1_, String jarg2);
  public final static native void AvsClientConfigDelegate_setPlayerVersion(long jarg1, AvsClientConfigDelegate jarg1_, String jarg2);
  public final static native boolean AvsClientConfigDelegate_useDrm(long jarg1, AvsClientConfigDelegate jarg1_);
  public final static native boolean AvsClientConfigDelegate_useDemuxAudioFetcher(long jarg1, AvsClientConfigDelegate jarg1_);
  /**
   * The adjuster takes an AvsLoggingDelegate proxy specifically, so a logging delegate from
   * new_AvsLoggingDelegate must exist before this call.
   */
  public final static native long GaplessAdjuster_create(long jarg1, GaplessPlaybackDelegate jarg1_, long jarg2, AvsLoggingDelegate jarg2_);
  public final static native void delete_GaplessAdjuster(long jarg1);
  public final static native long GaplessAdjuster_SWIGSmartPtrUpcast(long jarg1);
  /**
   * This links an existing MediaPlayer handle to the adjuster, so both GaplessAdjuster_create and
   * a MediaPlayer create must already have returned handles.
   */
  public final static native void GaplessAdjuster_setMediaPlayer(long jarg1, GaplessAdjuster jarg1_, long jarg2, MediaPlayer jarg2_);
  public final static native int GaplessAdjuster_getPlaybackRate(long jarg1, GaplessAdjuster jarg1_);
  /**
   * Only delete methods exist for the normalizer and fading interfaces, so their handles are
   * obtained outside this class and released here.
   */
  public final static native void delete_AudioNormalizerInterface(long jarg1);
  public final static native void delete_FadingInterface(long jarg1);

  static {
    // Runs once on class initialization, before the first native method is called, so every native
    // declaration above can be linked against this library.
    NativeLibrary.load("Reggae_jni");
  }
}
