/*
 * Wraps a native decoder factory so it can be handed on as a DecoderDelegateFactory. create()
 * builds the native factory with an owning wrapper, and close() or delete() later frees it before
 * running the base class's cleanup.
 */
package com.amazon.alexaclientsdk.customdecoder;

import com.amazon.alexaclientsdk.reggae.DecoderDelegateFactory;

public class CustomDecoderFactory extends DecoderDelegateFactory {
  protected transient boolean swigCMemOwnDerived;
  private transient long swigCPtr;

  protected CustomDecoderFactory(long cPtr, boolean cMemoryOwn) {
    super(customdecoderJNI.CustomDecoderFactory_SWIGSmartPtrUpcast(cPtr), true);
    swigCMemOwnDerived = cMemoryOwn;
    swigCPtr = cPtr;
    setNativeObject(cPtr);
  }

  public static long getCPtr(CustomDecoderFactory obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void destroyNativeObject(long cPtr) {
    if (swigCPtr == cPtr) delete();
    else customdecoderJNI.delete_CustomDecoderFactory(cPtr);
  }

  /**
   * The ownership flag is cleared before the native free and swigCPtr is zeroed, so repeat calls
   * free nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwnDerived) {
        swigCMemOwnDerived = false;
        customdecoderJNI.delete_CustomDecoderFactory(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public static CustomDecoderFactory create() {
    return new CustomDecoderFactory(customdecoderJNI.CustomDecoderFactory_create(), true);
  }
}
