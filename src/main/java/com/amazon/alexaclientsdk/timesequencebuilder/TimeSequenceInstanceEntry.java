/*
 * Wraps a native instance entry so Java code can create, read and free it through a stored
 * address. Each public constructor has the native layer build the object and hand back its
 * address. The protected constructor keeps that address and passes an upcast address to the
 * TimeSequenceEntry base, so the inherited accessors reach the same native object. Metadata maps
 * are first turned into an EntryMetadata wrapper. delete releases this class's native part once,
 * then lets the base release its own.
 */
package com.amazon.alexaclientsdk.timesequencebuilder;

public class TimeSequenceInstanceEntry extends TimeSequenceEntry {
  /**
   * Native object address; zero after delete, and every later native call then receives zero.
   */
  private transient long swigCPtr;
  /**
   * Set only when this wrapper must free the native object; cleared before freeing so a repeated
   * delete cannot free it twice.
   */
  private transient boolean swigCMemOwnDerived;

  protected TimeSequenceInstanceEntry(long cPtr, boolean cMemoryOwn) {
    // The base always gets ownership of its converted address (true), whatever cMemoryOwn is, so
    // the base's delete releases that handle on its own.
    super(timesequencebuilderJNI.TimeSequenceInstanceEntry_SWIGSmartPtrUpcast(cPtr), true);
    swigCMemOwnDerived = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TimeSequenceInstanceEntry obj) {
    // A null wrapper maps to address zero rather than throwing.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Runs only when the garbage collector finalizes the wrapper, at a time it alone picks; call
   * delete explicitly to free native memory promptly.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so an explicit delete and the finalizer cannot both free the object; the derived
   * part is cleared before the base part.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwnDerived) {
        swigCMemOwnDerived = false;
        timesequencebuilderJNI.delete_TimeSequenceInstanceEntry(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

    /**
     * Static helper because the conversion must run inside the argument of this(...), which has to
     * be the constructor's first statement; the wrapper itself is passed too so it stays
     * referenced during the native call.
     */
    private static long SwigConstructTimeSequenceInstanceEntry(String actor, String segmentId, String name, java.util.Map<String, String> metadata) {
        EntryMetadata metadataObject = EntryMetadata.fromMap(metadata);
        return timesequencebuilderJNI.new_TimeSequenceInstanceEntry__SWIG_0(actor, segmentId, name, EntryMetadata.getCPtr(metadataObject), metadataObject);
    }
    
  public TimeSequenceInstanceEntry(String actor, String segmentId, String name, java.util.Map<String, String> metadata) {
    this(SwigConstructTimeSequenceInstanceEntry(actor, segmentId, name, metadata), true);
  }

  
  /**
   * Same as the metadata overload but with no metadata map.
   */
  public TimeSequenceInstanceEntry(String actor, String segmentId, String name) {
    this(timesequencebuilderJNI.new_TimeSequenceInstanceEntry__SWIG_1(actor, segmentId, name), true);
  }

  
    private static long SwigConstructTimeSequenceInstanceEntry(String actor, String segmentId, String name, long ms_since_epoch, java.util.Map<String, String> metadata) {
        EntryMetadata metadataObject = EntryMetadata.fromMap(metadata);
        return timesequencebuilderJNI.new_TimeSequenceInstanceEntry__SWIG_2(actor, segmentId, name, ms_since_epoch, EntryMetadata.getCPtr(metadataObject), metadataObject);
    }
    
  public TimeSequenceInstanceEntry(String actor, String segmentId, String name, long ms_since_epoch, java.util.Map<String, String> metadata) {
    this(SwigConstructTimeSequenceInstanceEntry(actor, segmentId, name, ms_since_epoch, metadata), true);
  }

    /**
     * Passes ms_since_epoch as the entry's timestamp instead of leaving it to the native default.
     */
    public TimeSequenceInstanceEntry(String actor, String segmentId, String name, long ms_since_epoch) {
    this(timesequencebuilderJNI.new_TimeSequenceInstanceEntry__SWIG_3(actor, segmentId, name, ms_since_epoch), true);
  }
  public String asString() {
    return timesequencebuilderJNI.TimeSequenceInstanceEntry_asString(swigCPtr, this);
  }

  public void setName(String value) {
    timesequencebuilderJNI.TimeSequenceInstanceEntry_name_set(swigCPtr, this, value);
  }

  public String getName() {
    return timesequencebuilderJNI.TimeSequenceInstanceEntry_name_get(swigCPtr, this);
  }

}
