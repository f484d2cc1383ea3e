/*
 * Declares the native functions behind AudioFormat. new_AudioFormat allocates a native format and
 * returns its handle, delete_AudioFormat frees one, and each of the seven fields has a setter and
 * a getter.
 */
package com.amazon.alexaclientsdk.avscommon.utils;

import com.amazon.alexaclientsdk.internal.NativeLibrary;

/**
 * Native entry points for AudioFormat. Enum fields travel as their swigValue.
 */
public class alexaClientSDK_avsCommon_utilsJNI {
  static {
    NativeLibrary.load("AVSCommon_jni");
  }

  public final static native long new_AudioFormat();
  /**
   * Takes a handle from new_AudioFormat; nothing else declared here frees a format.
   */
  public final static native void delete_AudioFormat(long jarg1);
  /**
   * jarg1 is the format's handle, jarg1_ is its wrapper, kept reachable for the call, and jarg2 is
   * the new value.
   */
  public final static native void AudioFormat_encoding_set(long jarg1, AudioFormat jarg1_, int jarg2);
  public final static native int AudioFormat_encoding_get(long jarg1, AudioFormat jarg1_);
  public final static native void AudioFormat_endianness_set(long jarg1, AudioFormat jarg1_, int jarg2);
  public final static native int AudioFormat_endianness_get(long jarg1, AudioFormat jarg1_);
  /**
   * Sample rate, sample size and channel count cross as Java long, not int.
   */
  public final static native void AudioFormat_sampleRateHz_set(long jarg1, AudioFormat jarg1_, long jarg2);
  public final static native long AudioFormat_sampleRateHz_get(long jarg1, AudioFormat jarg1_);
  public final static native void AudioFormat_sampleSizeInBits_set(long jarg1, AudioFormat jarg1_, long jarg2);
  public final static native long AudioFormat_sampleSizeInBits_get(long jarg1, AudioFormat jarg1_);
  public final static native void AudioFormat_numChannels_set(long jarg1, AudioFormat jarg1_, long jarg2);
  public final static native long AudioFormat_numChannels_get(long jarg1, AudioFormat jarg1_);
  /**
   * dataSigned is the only boolean field.
   */
  public final static native void AudioFormat_dataSigned_set(long jarg1, AudioFormat jarg1_, boolean jarg2);
  public final static native boolean AudioFormat_dataSigned_get(long jarg1, AudioFormat jarg1_);
  public final static native void AudioFormat_layout_set(long jarg1, AudioFormat jarg1_, int jarg2);
  public final static native int AudioFormat_layout_get(long jarg1, AudioFormat jarg1_);
}
