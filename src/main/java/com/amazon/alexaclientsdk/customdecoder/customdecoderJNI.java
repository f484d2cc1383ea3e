/*
 * Holds the native calls for the custom decoder factory; the static block loads their library when
 * this class is first used.
 */
package com.amazon.alexaclientsdk.customdecoder;

import com.amazon.alexaclientsdk.internal.NativeLibrary;

public class customdecoderJNI {

  static {
      NativeLibrary.load("Reggae_jni");
  }

  public final static native long CustomDecoderFactory_SWIGSmartPtrUpcast(long jarg1);
  public final static native long CustomDecoderFactory_create();
  public final static native void delete_CustomDecoderFactory(long jarg1);
}
