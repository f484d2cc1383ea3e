/*
 * Builds and drives a native time-sequence builder capability agent from Java. The create
 * overloads differ only in how many trailing tuning values they pass. Each one turns its interface
 * arguments into native handles and returns null when the native factory yields a zero address;
 * otherwise it returns a wrapper that owns the agent. Directives, entries, segment associations
 * and observers then reach the native agent through the stored address. The static getters read
 * native default values that callers can pass back into create.
 */
package com.amazon.alexaclientsdk.timesequencebuilder;

import com.amazon.alexaclientsdk.avscommon.avs.AVSDirective;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.ExceptionEncounteredSenderInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.MessageSenderInterface;
import com.amazon.alexaclientsdk.avscommon.utils.metrics.MetricRecorderInterface;

public class TimeSequenceBuilderCapabilityAgent {
    /**
     * Native agent address; zero after delete, so later calls hand a zero address to native code.
     */
    private transient long swigCPtr;
  private transient boolean swigCMemOwn;
  
  protected TimeSequenceBuilderCapabilityAgent(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(TimeSequenceBuilderCapabilityAgent obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }

  /**
   * Runs the native release at most once: the zero check and the lock keep an explicit delete and
   * a later finalize from both releasing the agent.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        timesequencebuilderJNI.delete_TimeSequenceBuilderCapabilityAgent(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Fullest overload. Every tuning value goes to native code unchanged, so a default read through
   * a getter such as getDEFAULT_MIN_CACHE_DURATION can be passed here to keep it. A null sender or
   * exception sender becomes a 0L handle. The batcher goes through getCPtr, which maps null to 0,
   * and is passed together with its Java wrapper.
   */
  public static TimeSequenceBuilderCapabilityAgent create(MessageSenderInterface sender, ExceptionEncounteredSenderInterface exceptionEncounteredSender, MetricRecorderInterface metricRecorder, TimeSequenceEntryBatcher batcher, long minCacheDurationMs, long minBatchDurationMs, long maxBatchDurationMs, long maxBatchSize, long entryBatchTimerPeriodInMs) {
    long cPtr = timesequencebuilderJNI.TimeSequenceBuilderCapabilityAgent_create__SWIG_0(sender != null ? sender.getNativeObject() : 0L, exceptionEncounteredSender != null ? exceptionEncounteredSender.getNativeObject() : 0L, MetricRecorderInterface.getCPtr(metricRecorder), metricRecorder, TimeSequenceEntryBatcher.getCPtr(batcher), batcher, minCacheDurationMs, minBatchDurationMs, maxBatchDurationMs, maxBatchSize, entryBatchTimerPeriodInMs);
    // A zero address from the native factory comes back as null, so callers must check the result
    // before using it.
    return (cPtr == 0) ? null : new TimeSequenceBuilderCapabilityAgent(cPtr, true);
  }

  /**
   * Drops entryBatchTimerPeriodInMs and calls a separate native factory entry; the value used in
   * its place is decided there.
   */
  public static TimeSequenceBuilderCapabilityAgent create(MessageSenderInterface sender, ExceptionEncounteredSenderInterface exceptionEncounteredSender, MetricRecorderInterface metricRecorder, TimeSequenceEntryBatcher batcher, long minCacheDurationMs, long minBatchDurationMs, long maxBatchDurationMs, long maxBatchSize) {
    long cPtr = timesequencebuilderJNI.TimeSequenceBuilderCapabilityAgent_create__SWIG_1(sender != null ? sender.getNativeObject() : 0L, exceptionEncounteredSender != null ? exceptionEncounteredSender.getNativeObject() : 0L, MetricRecorderInterface.getCPtr(metricRecorder), metricRecorder, TimeSequenceEntryBatcher.getCPtr(batcher), batcher, minCacheDurationMs, minBatchDurationMs, maxBatchDurationMs, maxBatchSize);
    return (cPtr == 0) ? null : new TimeSequenceBuilderCapabilityAgent(cPtr, true);
  }

  /**
   * Drops maxBatchSize as well as the timer period.
   */
  public static TimeSequenceBuilderCapabilityAgent create(MessageSenderInterface sender, ExceptionEncounteredSenderInterface exceptionEncounteredSender, MetricRecorderInterface metricRecorder, TimeSequenceEntryBatcher batcher, long minCacheDurationMs, long minBatchDurationMs, long maxBatchDurationMs) {
    long cPtr = timesequencebuilderJNI.TimeSequenceBuilderCapabilityAgent_create__SWIG_2(sender != null ? sender.getNativeObject() : 0L, exceptionEncounteredSender != null ? exceptionEncounteredSender.getNativeObject() : 0L, MetricRecorderInterface.getCPtr(metricRecorder), metricRecorder, TimeSequenceEntryBatcher.getCPtr(batcher), batcher, minCacheDurationMs, minBatchDurationMs, maxBatchDurationMs);
    return (cPtr == 0) ? null : new TimeSequenceBuilderCapabilityAgent(cPtr, true);
  }

  /**
   * Drops maxBatchDurationMs as well.
   */
  public static TimeSequenceBuilderCapabilityAgent create(MessageSenderInterface sender, ExceptionEncounteredSenderInterface exceptionEncounteredSender, MetricRecorderInterface metricRecorder, TimeSequenceEntryBatcher batcher, long minCacheDurationMs, long minBatchDurationMs) {
    long cPtr = timesequencebuilderJNI.TimeSequenceBuilderCapabilityAgent_create__SWIG_3(sender != null ? sender.getNativeObject() : 0L, exceptionEncounteredSender != null ? exceptionEncounteredSender.getNativeObject() : 0L, MetricRecorderInterface.getCPtr(metricRecorder), metricRecorder, TimeSequenceEntryBatcher.getCPtr(batcher), batcher, minCacheDurationMs, minBatchDurationMs);
    return (cPtr == 0) ? null : new TimeSequenceBuilderCapabilityAgent(cPtr, true);
  }

  /**
   * Keeps only minCacheDurationMs among the tuning values.
   */
  public static TimeSequenceBuilderCapabilityAgent create(MessageSenderInterface sender, ExceptionEncounteredSenderInterface exceptionEncounteredSender, MetricRecorderInterface metricRecorder, TimeSequenceEntryBatcher batcher, long minCacheDurationMs) {
    long cPtr = timesequencebuilderJNI.TimeSequenceBuilderCapabilityAgent_create__SWIG_4(sender != null ? sender.getNativeObject() : 0L, exceptionEncounteredSender != null ? exceptionEncounteredSender.getNativeObject() : 0L, MetricRecorderInterface.getCPtr(metricRecorder), metricRecorder, TimeSequenceEntryBatcher.getCPtr(batcher), batcher, minCacheDurationMs);
    return (cPtr == 0) ? null : new TimeSequenceBuilderCapabilityAgent(cPtr, true);
  }

  /**
   * Passes no tuning values, only the two senders, the metric recorder and the batcher.
   */
  public static TimeSequenceBuilderCapabilityAgent create(MessageSenderInterface sender, ExceptionEncounteredSenderInterface exceptionEncounteredSender, MetricRecorderInterface metricRecorder, TimeSequenceEntryBatcher batcher) {
    long cPtr = timesequencebuilderJNI.TimeSequenceBuilderCapabilityAgent_create__SWIG_5(sender != null ? sender.getNativeObject() : 0L, exceptionEncounteredSender != null ? exceptionEncounteredSender.getNativeObject() : 0L, MetricRecorderInterface.getCPtr(metricRecorder), metricRecorder, TimeSequenceEntryBatcher.getCPtr(batcher), batcher);
    return (cPtr == 0) ? null : new TimeSequenceBuilderCapabilityAgent(cPtr, true);
  }

  /**
   * Smallest overload: neither a batcher nor any tuning value reaches the native factory.
   */
  public static TimeSequenceBuilderCapabilityAgent create(MessageSenderInterface sender, ExceptionEncounteredSenderInterface exceptionEncounteredSender, MetricRecorderInterface metricRecorder) {
    long cPtr = timesequencebuilderJNI.TimeSequenceBuilderCapabilityAgent_create__SWIG_6(sender != null ? sender.getNativeObject() : 0L, exceptionEncounteredSender != null ? exceptionEncounteredSender.getNativeObject() : 0L, MetricRecorderInterface.getCPtr(metricRecorder), metricRecorder);
    return (cPtr == 0) ? null : new TimeSequenceBuilderCapabilityAgent(cPtr, true);
  }

  /**
   * A null directive is sent as a 0L handle instead of failing in Java, so what happens to it is
   * left to native code.
   */
  public void handleDirectiveImmediately(AVSDirective directive) {
    timesequencebuilderJNI.TimeSequenceBuilderCapabilityAgent_handleDirectiveImmediately(swigCPtr, this, directive != null ? directive.getNativeObject() : 0L);
  }

  /**
   * The entry is passed as its native address together with the Java wrapper; a null entry becomes
   * address 0 through TimeSequenceEntry.getCPtr.
   */
  public void addEntry(TimeSequenceEntry entry) {
    timesequencebuilderJNI.TimeSequenceBuilderCapabilityAgent_addEntry(swigCPtr, this, TimeSequenceEntry.getCPtr(entry), entry);
  }

  /**
   * Takes two segment ids, like TimeSequenceEntryBatcher.createAssociation. Java makes no check on
   * them before the native call.
   */
  public void createSegmentIdAssociation(String segmentId, String otherSegmentId) {
    timesequencebuilderJNI.TimeSequenceBuilderCapabilityAgent_createSegmentIdAssociation(swigCPtr, this, segmentId, otherSegmentId);
  }

  /**
   * The address and the wrapper are both passed, so a Java subclass of TimeSequenceBuilderObserver
   * can receive callbacks. The observer's finalize calls its delete, so keep a reference to it for
   * as long as it stays registered.
   */
  public void registerObserver(TimeSequenceBuilderObserver observer) {
    timesequencebuilderJNI.TimeSequenceBuilderCapabilityAgent_registerObserver(swigCPtr, this, TimeSequenceBuilderObserver.getCPtr(observer), observer);
  }

  /**
   * Takes the same address and wrapper pair as registerObserver, so pass the same instance that
   * was registered.
   */
  public void unregisterObserver(TimeSequenceBuilderObserver observer) {
    timesequencebuilderJNI.TimeSequenceBuilderCapabilityAgent_unregisterObserver(swigCPtr, this, TimeSequenceBuilderObserver.getCPtr(observer), observer);
  }

  /**
   * Each default getter reads the native value on every call; nothing is cached in Java.
   */
  public static long getDEFAULT_MIN_CACHE_DURATION() {
    return timesequencebuilderJNI.TimeSequenceBuilderCapabilityAgent_DEFAULT_MIN_CACHE_DURATION_get();
  }

  public static long getDEFAULT_MIN_BATCH_DURATION() {
    return timesequencebuilderJNI.TimeSequenceBuilderCapabilityAgent_DEFAULT_MIN_BATCH_DURATION_get();
  }

  public static long getDEFAULT_MAX_BATCH_DURATION() {
    return timesequencebuilderJNI.TimeSequenceBuilderCapabilityAgent_DEFAULT_MAX_BATCH_DURATION_get();
  }

  public static long getDEFAULT_MAX_BATCH_SIZE() {
    return timesequencebuilderJNI.TimeSequenceBuilderCapabilityAgent_DEFAULT_MAX_BATCH_SIZE_get();
  }

  public static long getDEFAULT_ENTRY_BATCH_TIMER_PERIOD() {
    return timesequencebuilderJNI.TimeSequenceBuilderCapabilityAgent_DEFAULT_ENTRY_BATCH_TIMER_PERIOD_get();
  }

}
