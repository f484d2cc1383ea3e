/*
 * Lets a Java subclass receive an HTTP/2 response (status code, header lines, body bytes and the
 * final status) for a native response-sink object. Construction follows the request-source
 * pattern: nCreate makes the native peer, it is wrapped as owned, and nBind links it to this
 * instance. Native callbacks then enter through the *Jni bridges, which move enum values between
 * Java constants and plain ints.
 */
package com.amazon.alexaclientsdk.avscommon.utils.http2;

public abstract class JavaBackedHTTP2ResponseSinkInterface extends HTTP2ResponseSinkInterface {
  private transient boolean swigCMemOwnDerived;
  private transient long swigCPtr;

  protected JavaBackedHTTP2ResponseSinkInterface(long cPtr, boolean cMemoryOwn) {
    // The base wrapper always owns the upcast pointer, and swigCMemOwnDerived governs only the
    // derived pointer freed in delete.
    super(alexaClientSDK_avsCommon_utils_http2JNI.JavaBackedHTTP2ResponseSinkInterface_SWIGSmartPtrUpcast(cPtr), true);
    swigCMemOwnDerived = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(JavaBackedHTTP2ResponseSinkInterface obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwnDerived) {
        swigCMemOwnDerived = false;
        alexaClientSDK_avsCommon_utils_http2JNI.delete_JavaBackedHTTP2ResponseSinkInterface(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  private native void nBind(long pointer);
  protected JavaBackedHTTP2ResponseSinkInterface() {
    this(nCreate(),true);
    // nBind needs swigCPtr, which is set only once this(nCreate(), true) has returned.
    nBind(swigCPtr);
  }
  private static native long nCreate();

  public abstract boolean onReceiveResponseCode(int responseCode);
  public abstract boolean onReceiveHeaderLine(String line);
  public int onReceiveDataJni(byte[] byteArray) {
     // The status goes back to native code as its int swigValue; a null return from onReceiveData
     // fails here with a NullPointerException.
     return onReceiveData(byteArray).swigValue();
  }
  public abstract HTTP2ReceiveDataStatus onReceiveData(byte[] byteArray);
  public void onResponseFinishedJni(int status) {
     // swigToEnum turns the int from native code into the Java enum constant before the subclass
     // sees it.
     onResponseFinished(HTTP2ResponseFinishedStatus.swigToEnum(status));
  }
  public abstract void onResponseFinished(HTTP2ResponseFinishedStatus status);
}
