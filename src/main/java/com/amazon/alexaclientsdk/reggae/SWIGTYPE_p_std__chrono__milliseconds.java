/*
 * Holds a raw native address with no ownership and no free; the second constructor argument is
 * ignored and a missing object reads as 0.
 */
package com.amazon.alexaclientsdk.reggae;

public class SWIGTYPE_p_std__chrono__milliseconds {
  private transient long swigCPtr;

  protected SWIGTYPE_p_std__chrono__milliseconds(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_std__chrono__milliseconds() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_std__chrono__milliseconds obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
