/*
 * Abstract wrapper over a native time-sequence entry. Each getter and setter pair for segment id,
 * actor, type, metadata and timestamp calls into native code with the stored address. Subclasses
 * such as TimeSequenceErrorEntry keep their own address and pass an upcast one to the constructor
 * here. delete releases the native entry once, and only when this wrapper owns it.
 */
package com.amazon.alexaclientsdk.timesequencebuilder;

public abstract class TimeSequenceEntry {
    private transient long swigCPtr;
  private transient boolean swigCMemOwn;
  
  protected TimeSequenceEntry(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(TimeSequenceEntry obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        timesequencebuilderJNI.delete_TimeSequenceEntry(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Calls the base native formatting; subclasses can override it to route through their own
   * address.
   */
  public java.lang.String asString() {
    return timesequencebuilderJNI.TimeSequenceEntry_asString(swigCPtr, this);
  }

  public java.lang.String getRFC3339Timestamp() {
    return timesequencebuilderJNI.TimeSequenceEntry_getRFC3339Timestamp(swigCPtr, this);
  }

  public void setSegmentId(java.lang.String segmentId) {
    timesequencebuilderJNI.TimeSequenceEntry_segmentId_set(swigCPtr, this, segmentId);
  }

  public java.lang.String getSegmentId() {
    return timesequencebuilderJNI.TimeSequenceEntry_segmentId_get(swigCPtr, this);
  }

  public void setActor(java.lang.String actor) {
    timesequencebuilderJNI.TimeSequenceEntry_actor_set(swigCPtr, this, actor);
  }

  public java.lang.String getActor() {
    return timesequencebuilderJNI.TimeSequenceEntry_actor_get(swigCPtr, this);
  }

  /**
   * Passes the enum as its integer swigValue, so a null type throws NullPointerException before
   * native code is reached.
   */
  public void setType(TimeSequenceEntryType type) {
    timesequencebuilderJNI.TimeSequenceEntry_type_set(swigCPtr, this, type.swigValue());
  }

  /**
   * Maps the native integer back through swigToEnum, which throws IllegalArgumentException for a
   * value that no constant carries.
   */
  public TimeSequenceEntryType getType() {
    return TimeSequenceEntryType.swigToEnum(timesequencebuilderJNI.TimeSequenceEntry_type_get(swigCPtr, this));
  }

  public void setMetadata(EntryMetadata metadata) {
    timesequencebuilderJNI.TimeSequenceEntry_metadata_set(swigCPtr, this, EntryMetadata.getCPtr(metadata), metadata);
  }

  /**
   * The returned wrapper does not own the map, so its delete only zeroes its own address and the
   * map stays with this entry. A zero address yields null.
   */
  public EntryMetadata getMetadata() {
    long cPtr = timesequencebuilderJNI.TimeSequenceEntry_metadata_get(swigCPtr, this);
    return (cPtr == 0) ? null : new EntryMetadata(cPtr, false);
  }

  public void setTimestamp(long timestamp) {
    timesequencebuilderJNI.TimeSequenceEntry_timestamp_set(swigCPtr, this, timestamp);
  }

  public long getTimestamp() {
    return timesequencebuilderJNI.TimeSequenceEntry_timestamp_get(swigCPtr, this);
  }

}
