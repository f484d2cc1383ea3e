/*
 * Java handle to a native batcher of time-sequence entries. The constructor passes four size and
 * duration limits straight to native code and owns the result. The same batcher is what
 * TimeSequenceBuilderCapabilityAgent.create accepts, so entries and associations can reach it
 * either here or through the agent. isIdle reports state kept on the native side.
 */
package com.amazon.alexaclientsdk.timesequencebuilder;

public class TimeSequenceEntryBatcher {
    private transient long swigCPtr;
  private transient boolean swigCMemOwn;
  
  protected TimeSequenceEntryBatcher(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(TimeSequenceEntryBatcher obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        timesequencebuilderJNI.delete_TimeSequenceEntryBatcher(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Java makes no check on the range or relative order of these limits; they go to native code
   * unchanged.
   */
  public TimeSequenceEntryBatcher(long minCacheDurationMs, long minBatchDurationMs, long maxBatchDurationMs, long maxBatchSize) {
    this(timesequencebuilderJNI.new_TimeSequenceEntryBatcher(minCacheDurationMs, minBatchDurationMs, maxBatchDurationMs, maxBatchSize), true);
  }

  /**
   * A null entry becomes address 0 through getCPtr and is still passed on.
   */
  public void addEntry(TimeSequenceEntry entry) {
    timesequencebuilderJNI.TimeSequenceEntryBatcher_addEntry(swigCPtr, this, TimeSequenceEntry.getCPtr(entry), entry);
  }

  public void createAssociation(java.lang.String segmentId, java.lang.String otherSegmentId) {
    timesequencebuilderJNI.TimeSequenceEntryBatcher_createAssociation(swigCPtr, this, segmentId, otherSegmentId);
  }

  public boolean isIdle() {
    return timesequencebuilderJNI.TimeSequenceEntryBatcher_isIdle(swigCPtr, this);
  }

}
