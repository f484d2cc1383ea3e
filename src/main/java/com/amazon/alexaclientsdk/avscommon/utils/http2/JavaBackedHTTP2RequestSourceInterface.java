/*
 * Lets a Java subclass act as the source of an HTTP/2 request (its header lines and body data)
 * behind a native request-source object. The no-arg constructor makes the native peer with
 * nCreate, wraps it as owned, then calls nBind so native code can call back into this instance.
 * The callbacks arrive through the *Jni methods, which call the abstract methods and turn their
 * Java results into raw native pointers.
 */
package com.amazon.alexaclientsdk.avscommon.utils.http2;

public abstract class JavaBackedHTTP2RequestSourceInterface extends HTTP2RequestSourceInterface {
  private transient boolean swigCMemOwnDerived;
  private transient long swigCPtr;

  protected JavaBackedHTTP2RequestSourceInterface(long cPtr, boolean cMemoryOwn) {
    // The base class is handed the upcast pointer and always owns it, while this class tracks its
    // own ownership of cPtr in a separate flag.
    super(alexaClientSDK_avsCommon_utils_http2JNI.JavaBackedHTTP2RequestSourceInterface_SWIGSmartPtrUpcast(cPtr), true);
    swigCMemOwnDerived = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(JavaBackedHTTP2RequestSourceInterface obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwnDerived) {
        // The flag is cleared before the native delete, so a repeated call frees nothing twice;
        // super.delete still runs on every call.
        swigCMemOwnDerived = false;
        alexaClientSDK_avsCommon_utils_http2JNI.delete_JavaBackedHTTP2RequestSourceInterface(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  private native void nBind(long pointer);
  protected JavaBackedHTTP2RequestSourceInterface() {
    this(nCreate(),true);
    // This must follow this(...), because swigCPtr is 0 until that constructor has stored the
    // pointer from nCreate.
    nBind(swigCPtr);
  }
  private static native long nCreate();

  public long getRequestHeaderLinesJni() {
     // A null from getRequestHeaderLines reaches native code as pointer 0 through getCPtr.
     return RequestHeaderLines.getCPtr(getRequestHeaderLines());
  }
  public abstract RequestHeaderLines getRequestHeaderLines();
  public long onSendDataJni(java.nio.ByteBuffer buffer) {
     return HTTP2SendDataResult.getCPtr(onSendData(buffer));
  }
  public abstract HTTP2SendDataResult onSendData(java.nio.ByteBuffer buffer);
}
