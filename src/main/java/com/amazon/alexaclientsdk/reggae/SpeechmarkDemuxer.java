/*
 * Wraps a native demuxer created with a logger, held both as its own address and as an upcast
 * tag-strip address in the parent; delete() releases the derived address, then the parent's.
 */
package com.amazon.alexaclientsdk.reggae;

public class SpeechmarkDemuxer extends TagStripDelegate {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwnDerived;

  protected SpeechmarkDemuxer(long cPtr, boolean cMemoryOwn) {
    super(reggaeJNI.SpeechmarkDemuxer_SWIGSmartPtrUpcast(cPtr), true);
    swigCMemOwnDerived = cMemoryOwn;
    swigCPtr = cPtr;

    // Register NativeObjectUsage
    setNativeObject(cPtr);
  }

  public static long getCPtr(SpeechmarkDemuxer obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Releases the native object at the given pointer; this wrapper's own pointer goes through delete().
   */
  public void destroyNativeObject(long objectPointer) {
    if (swigCPtr == objectPointer) {
      delete();
    } else {
      reggaeJNI.delete_SpeechmarkDemuxer(objectPointer);
    }
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwnDerived) {
        swigCMemOwnDerived = false;
        reggaeJNI.delete_SpeechmarkDemuxer(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public SpeechmarkDemuxer(LoggingDelegate logger) {
    // A null logger is sent as address 0; the new native object is owned, so delete() frees it.
    this(reggaeJNI.new_SpeechmarkDemuxer(LoggingDelegate.getCPtr(logger), logger), true);
  }

}
