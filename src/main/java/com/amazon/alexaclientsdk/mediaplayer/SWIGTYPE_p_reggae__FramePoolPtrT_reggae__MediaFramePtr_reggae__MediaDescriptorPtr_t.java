/*
 * Carries a native frame pool pointer as an opaque long for the create overloads that take one.
 * getCPtr yields zero for a null holder or one built by the no-argument constructor.
 */
package com.amazon.alexaclientsdk.mediaplayer;

public class SWIGTYPE_p_reggae__FramePoolPtrT_reggae__MediaFramePtr_reggae__MediaDescriptorPtr_t {
  private transient long swigCPtr;

  protected SWIGTYPE_p_reggae__FramePoolPtrT_reggae__MediaFramePtr_reggae__MediaDescriptorPtr_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_reggae__FramePoolPtrT_reggae__MediaFramePtr_reggae__MediaDescriptorPtr_t() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_reggae__FramePoolPtrT_reggae__MediaFramePtr_reggae__MediaDescriptorPtr_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
