/*
 * Gives Java a handle on a native list of request header strings. Each method forwards swigCPtr,
 * together with this wrapper, to a matching JNI entry point, so the strings stay in native memory.
 * Freeing is tied to swigCMemOwn: delete frees the list only when this wrapper owns it, and
 * finalize calls delete so the garbage collector can free a list that was never deleted
 * explicitly. After delete the pointer is 0, so a second call, or a later finalize, does nothing.
 */
package com.amazon.alexaclientsdk.avscommon.utils.http2;

public class RequestHeaderLines {
  /**
   * Set by the public constructors to true. It is cleared inside delete so the native list is
   * freed at most once.
   */
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected RequestHeaderLines(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(RequestHeaderLines obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        alexaClientSDK_avsCommon_utils_http2JNI.delete_RequestHeaderLines(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public RequestHeaderLines() {
    this(alexaClientSDK_avsCommon_utils_http2JNI.new_RequestHeaderLines__SWIG_0(), true);
  }

  public RequestHeaderLines(long arg0) {
    // arg0 goes unchanged to the second native constructor, and the resulting list is owned by
    // this wrapper.
    this(alexaClientSDK_avsCommon_utils_http2JNI.new_RequestHeaderLines__SWIG_1(arg0), true);
  }

  public long size() {
    // Passing this along with the raw pointer keeps the wrapper reachable during the native call,
    // so finalize cannot free the list while the call runs.
    return alexaClientSDK_avsCommon_utils_http2JNI.RequestHeaderLines_size(swigCPtr, this);
  }

  public long capacity() {
    return alexaClientSDK_avsCommon_utils_http2JNI.RequestHeaderLines_capacity(swigCPtr, this);
  }

  public void reserve(long arg0) {
    alexaClientSDK_avsCommon_utils_http2JNI.RequestHeaderLines_reserve(swigCPtr, this, arg0);
  }

  public boolean isEmpty() {
    return alexaClientSDK_avsCommon_utils_http2JNI.RequestHeaderLines_isEmpty(swigCPtr, this);
  }

  public void clear() {
    alexaClientSDK_avsCommon_utils_http2JNI.RequestHeaderLines_clear(swigCPtr, this);
  }

  public void add(String arg0) {
    alexaClientSDK_avsCommon_utils_http2JNI.RequestHeaderLines_add(swigCPtr, this, arg0);
  }

  /**
   * Index and bounds handling happen in native code. This method adds no Java-side range check.
   */
  public String get(int arg0) {
    return alexaClientSDK_avsCommon_utils_http2JNI.RequestHeaderLines_get(swigCPtr, this, arg0);
  }

  public void set(int arg0, String arg1) {
    alexaClientSDK_avsCommon_utils_http2JNI.RequestHeaderLines_set(swigCPtr, this, arg0, arg1);
  }

}
