/*
 * Error kind of time-sequence entry, adding a name, a description and a recoverable flag to the
 * base fields. Each public constructor obtains a native error entry. The protected constructor
 * gives the base class an upcast address and keeps the derived address here for error-specific
 * calls. Overloads vary by whether they take a Java metadata map and whether they take a start
 * timestamp. The map versions first copy the map through EntryMetadata.fromMap.
 */
package com.amazon.alexaclientsdk.timesequencebuilder;

import java.util.Map;

public class TimeSequenceErrorEntry extends TimeSequenceEntry {
    /**
     * Separate from the base class's private address. Error-specific getters and setters use this
     * one; inherited base methods use the upcast one.
     */
    private transient long swigCPtr;
  private transient boolean swigCMemOwnDerived;
  
  protected TimeSequenceErrorEntry(long cPtr, boolean cMemoryOwn) {
    // The upcast address is computed inside the super call because Java requires that call first.
    // The base wrapper is given true for ownership, while this class's own flag follows
    // cMemoryOwn.
    super(timesequencebuilderJNI.TimeSequenceErrorEntry_SWIGSmartPtrUpcast(cPtr), true);
    swigCMemOwnDerived = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(TimeSequenceErrorEntry obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }

  /**
   * Releases the derived address first, then lets the base delete handle the upcast one. Repeat
   * calls do nothing, because each address is zeroed.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwnDerived) {
        swigCMemOwnDerived = false;
        timesequencebuilderJNI.delete_TimeSequenceErrorEntry(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

/**
 * Builds the temporary EntryMetadata in a static helper because that is the only place work can
 * run before the this(...) call.
 */
private static long SwigConstructTimeSequenceErrorEntry(java.lang.String actor, java.lang.String segmentId, java.lang.String name, java.lang.String description, boolean recoverable, Map<String, String> m) {
    EntryMetadata temp_thisEntry = EntryMetadata.fromMap(m);
    return timesequencebuilderJNI.new_TimeSequenceErrorEntry__SWIG_0(actor, segmentId, name, description, recoverable, EntryMetadata.getCPtr(temp_thisEntry), temp_thisEntry);
  }

public TimeSequenceErrorEntry(java.lang.String actor, java.lang.String segmentId, java.lang.String name, java.lang.String description, boolean recoverable, Map<String, String> m) {
    this(SwigConstructTimeSequenceErrorEntry(actor, segmentId, name, description, recoverable, m), true);
  }

  /**
   * Without a map, no metadata from Java reaches the native constructor.
   */
  public TimeSequenceErrorEntry(java.lang.String actor, java.lang.String segmentId, java.lang.String name, java.lang.String description, boolean recoverable) {
    this(timesequencebuilderJNI.new_TimeSequenceErrorEntry__SWIG_1(actor, segmentId, name, description, recoverable), true);
  }

  /**
   * Same as the first helper, with startTimestamp passed through unchanged.
   */
  private static long SwigConstructTimeSequenceErrorEntry(java.lang.String actor, java.lang.String segmentId, java.lang.String name, java.lang.String description, boolean recoverable, long startTimestamp, Map<String, String> m) {
    EntryMetadata temp_thisEntry = EntryMetadata.fromMap(m);
    return timesequencebuilderJNI.new_TimeSequenceErrorEntry__SWIG_2(actor, segmentId, name, description, recoverable, startTimestamp, EntryMetadata.getCPtr(temp_thisEntry), temp_thisEntry);
  }

public TimeSequenceErrorEntry(java.lang.String actor, java.lang.String segmentId, java.lang.String name, java.lang.String description, boolean recoverable, long startTimestamp, Map<String, String> m) {
    this(SwigConstructTimeSequenceErrorEntry(actor, segmentId, name, description, recoverable, startTimestamp, m), true);
  }

  /**
   * Takes a start timestamp without metadata.
   */
  public TimeSequenceErrorEntry(java.lang.String actor, java.lang.String segmentId, java.lang.String name, java.lang.String description, boolean recoverable, long startTimestamp) {
    this(timesequencebuilderJNI.new_TimeSequenceErrorEntry__SWIG_3(actor, segmentId, name, description, recoverable, startTimestamp), true);
  }

  /**
   * Overrides the base asString so the formatting goes through the derived address.
   */
  public java.lang.String asString() {
    return timesequencebuilderJNI.TimeSequenceErrorEntry_asString(swigCPtr, this);
  }

  public void setName(java.lang.String name) {
    timesequencebuilderJNI.TimeSequenceErrorEntry_name_set(swigCPtr, this, name);
  }

  public java.lang.String getName() {
    return timesequencebuilderJNI.TimeSequenceErrorEntry_name_get(swigCPtr, this);
  }

  public void setDescription(java.lang.String description) {
    timesequencebuilderJNI.TimeSequenceErrorEntry_description_set(swigCPtr, this, description);
  }

  public java.lang.String getDescription() {
    return timesequencebuilderJNI.TimeSequenceErrorEntry_description_get(swigCPtr, this);
  }

  /**
   * Writes the flag through the derived address; the base wrapper has no accessor for it.
   */
  public void setRecoverable(boolean recoverable) {
    timesequencebuilderJNI.TimeSequenceErrorEntry_recoverable_set(swigCPtr, this, recoverable);
  }

  public boolean getRecoverable() {
    return timesequencebuilderJNI.TimeSequenceErrorEntry_recoverable_get(swigCPtr, this);
  }

}
