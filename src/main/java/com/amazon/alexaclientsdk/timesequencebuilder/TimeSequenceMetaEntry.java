/*
 * Wraps a native meta entry behind a Java-held address, following the same pattern as the other
 * entry wrappers. Constructors convert the programInfo map into an EntryMetadata wrapper and have
 * the native layer build the object, with or without an explicit millisecond timestamp. The
 * protected constructor stores the address and hands an upcast address, always owned, to the
 * TimeSequenceEntry base. delete frees this class's part once, then the base's.
 */
package com.amazon.alexaclientsdk.timesequencebuilder;

public class TimeSequenceMetaEntry extends TimeSequenceEntry {
  private transient long swigCPtr;
  /**
   * True only while this wrapper owns the native object; reset before freeing so a second delete
   * skips the free.
   */
  private transient boolean swigCMemOwnDerived;

  protected TimeSequenceMetaEntry(long cPtr, boolean cMemoryOwn) {
    // Base ownership is fixed to true here; cMemoryOwn governs only this class's own address.
    super(timesequencebuilderJNI.TimeSequenceMetaEntry_SWIGSmartPtrUpcast(cPtr), true);
    swigCMemOwnDerived = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TimeSequenceMetaEntry obj) {
    // Null yields address zero for the native side.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized against a concurrent finalizer; the handle is zeroed even when not owned.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwnDerived) {
        swigCMemOwnDerived = false;
        timesequencebuilderJNI.delete_TimeSequenceMetaEntry(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

    /**
     * Static so the map conversion can happen inside the this(...) argument; the Java wrapper is
     * passed with its address to keep it referenced during the call.
     */
    private static long SwigConstructTimeSequenceMetaEntry(String actor, String segmentId, java.util.Map<String, String> metadata) {
        EntryMetadata metadataObject = EntryMetadata.fromMap(metadata);
        return timesequencebuilderJNI.new_TimeSequenceMetaEntry__SWIG_0(actor, segmentId, EntryMetadata.getCPtr(metadataObject), metadataObject);
    }
    
  /**
   * programInfo is stored as the entry's metadata, not as a separate field.
   */
  public TimeSequenceMetaEntry(String actor, String segmentId, java.util.Map<String, String> programInfo) {
    this(SwigConstructTimeSequenceMetaEntry(actor, segmentId, programInfo), true);
  }

    
    private static long SwigConstructTimeSequenceMetaEntry(String actor, String segmentId, long ms_since_epoch, java.util.Map<String, String> programInfo) {
        EntryMetadata metadataObject = EntryMetadata.fromMap(programInfo);
        return timesequencebuilderJNI.new_TimeSequenceMetaEntry__SWIG_1(actor, segmentId, ms_since_epoch, EntryMetadata.getCPtr(metadataObject), metadataObject);
    }
    
  public TimeSequenceMetaEntry(String actor, String segmentId, long ms_since_epoch, java.util.Map<String, String> programInfo) {
    this(SwigConstructTimeSequenceMetaEntry(actor, segmentId, ms_since_epoch, programInfo), true);
  }

  public String asString() {
    return timesequencebuilderJNI.TimeSequenceMetaEntry_asString(swigCPtr, this);
  }

}
