/*
 * Holds the static native entry points behind the http2 wrapper classes. Instance-level calls take
 * the raw native pointer first and, for most methods, the owning Java wrapper as a second
 * argument, which keeps that wrapper reachable until the call returns. The class itself holds no
 * state. Its static initializer loads the AVSCommon_jni library, so the first use of any member of
 * this class loads the library before any native method here can be called.
 */
package com.amazon.alexaclientsdk.avscommon.utils.http2;

import com.amazon.alexaclientsdk.internal.NativeLibrary;

public class alexaClientSDK_avsCommon_utils_http2JNI {

  /**
   * Calls disconnect on the native connection at jarg1.
   */
  public final static native void HTTP2ConnectionInterface_disconnect(long jarg1, HTTP2ConnectionInterface jarg1_);
  /**
   * This method and the next two return native pointers to the predefined COMPLETE, ABORT and
   * PAUSE send-data results rather than creating new objects.
   */
  public final static native long HTTP2SendDataResult_COMPLETE_get();
  public final static native long HTTP2SendDataResult_ABORT_get();
  public final static native long HTTP2SendDataResult_PAUSE_get();
  /**
   * The status getter and setter move the result's status as a plain int, so enum conversion is
   * left to the caller.
   */
  public final static native int HTTP2SendDataResult_status_get(long jarg1, HTTP2SendDataResult jarg1_);
  public final static native void HTTP2SendDataResult_status_set(long jarg1, HTTP2SendDataResult jarg1_, int jarg2);
  /**
   * The size field of a send-data result is read and written as a Java long.
   */
  public final static native long HTTP2SendDataResult_size_get(long jarg1, HTTP2SendDataResult jarg1_);
  public final static native void HTTP2SendDataResult_size_set(long jarg1, HTTP2SendDataResult jarg1_, long jarg2);
  /**
   * Builds a native send-data result from a single long and returns its pointer. The Java wrapper
   * decides who frees it.
   */
  public final static native long new_HTTP2SendDataResult(long jarg1);
  public final static native void delete_HTTP2SendDataResult(long jarg1);
  public final static native void delete_HTTP2RequestSourceInterface(long jarg1);
  /**
   * The RequestHeaderLines entry points, in this block through the set method, back the Java
   * RequestHeaderLines wrapper one to one, each receiving the list pointer first.
   */
  public final static native void delete_RequestHeaderLines(long jarg1);
  public final static native long new_RequestHeaderLines__SWIG_0();
  public final static native long new_RequestHeaderLines__SWIG_1(long jarg1);
  public final static native long RequestHeaderLines_size(long jarg1, RequestHeaderLines jarg1_);
  public final static native long RequestHeaderLines_capacity(long jarg1, RequestHeaderLines jarg1_);
  public final static native void RequestHeaderLines_reserve(long jarg1, RequestHeaderLines jarg1_, long jarg2);
  public final static native boolean RequestHeaderLines_isEmpty(long jarg1, RequestHeaderLines jarg1_);
  public final static native void RequestHeaderLines_clear(long jarg1, RequestHeaderLines jarg1_);
  public final static native void RequestHeaderLines_add(long jarg1, RequestHeaderLines jarg1_, String jarg2);
  /**
   * Index arguments for get and set are Java ints, while size and capacity come back as longs.
   */
  public final static native String RequestHeaderLines_get(long jarg1, RequestHeaderLines jarg1_, int jarg2);
  public final static native void RequestHeaderLines_set(long jarg1, RequestHeaderLines jarg1_, int jarg2, String jarg3);
  public final static native void delete_HTTP2ConnectionInterface(long jarg1);
  public final static native void delete_HTTP2ResponseSinkInterface(long jarg1);
  public final static native void delete_HTTP2ConnectionFactoryInterface(long jarg1);
  /**
   * Returns the raw pointer of a newly created connection; wrapping it and deciding ownership are
   * left to the caller.
   */
  public final static native long HTTP2ConnectionFactoryInterface_createHTTP2Connection(long jarg1, HTTP2ConnectionFactoryInterface jarg1_);
  /**
   * The delete and upcast pairs for the two Java-backed classes are used by their constructors and
   * delete methods. Each upcast converts the derived pointer into the base-class pointer passed to
   * super.
   */
  public final static native void delete_JavaBackedHTTP2RequestSourceInterface(long jarg1);
  public final static native long JavaBackedHTTP2RequestSourceInterface_SWIGSmartPtrUpcast(long jarg1);
  public final static native void delete_JavaBackedHTTP2ResponseSinkInterface(long jarg1);
  public final static native long JavaBackedHTTP2ResponseSinkInterface_SWIGSmartPtrUpcast(long jarg1);
  public final static native boolean HTTP2ResponseSinkInterface_onReceiveResponseCode(long jarg1, HTTP2ResponseSinkInterface jarg1_, int jarg2);
  public final static native boolean HTTP2ResponseSinkInterface_onReceiveHeaderLine(long jarg1, HTTP2ResponseSinkInterface jarg1_, String jarg2);
  /**
   * This native call receives body data as a String plus a long.
   */
  public final static native int HTTP2ResponseSinkInterface_onReceiveData(long jarg1, HTTP2ResponseSinkInterface jarg1_, String jarg2, long jarg3);
  public final static native void HTTP2ResponseSinkInterface_onResponseFinished(long jarg1, HTTP2ResponseSinkInterface jarg1_, int jarg2);
  /**
   * Asks the native sink whether the last boundary has been received, with no Java-side logic
   * involved.
   */
  public final static native boolean HTTP2ResponseSinkInterface_receivedLastBoundary(long jarg1, HTTP2ResponseSinkInterface jarg1_);

    static {
        // The library is loaded once, during class initialization, before any native method of
        // this class can run.
        NativeLibrary.load("AVSCommon_jni");
    }
}
