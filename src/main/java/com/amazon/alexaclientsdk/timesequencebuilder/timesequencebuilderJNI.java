/*
 * Declares every native entry point the time sequence builder wrappers call, and loads the native
 * library when the class is first used. Each native method takes raw object addresses as long
 * values; instance methods also take the owning Java wrapper alongside its address, which keeps
 * that wrapper referenced for the length of the call. Prefixes mark the operation: new_ returns
 * the address of a freshly built object, delete_ frees one, and _get/_set read or write a single
 * field. A numbered suffix separates overloads of the same native function. One static Java method
 * runs the other way, letting native code reach a Java observer override.
 */
package com.amazon.alexaclientsdk.timesequencebuilder;

import com.amazon.alexaclientsdk.internal.NativeLibrary;

public class timesequencebuilderJNI {
  /**
   * Takes the entry type as an int, the same encoding TimeSequenceEntry_type_get returns, and
   * returns its text form.
   */
  public static final native String timeSequenceEntryTypeToString(int jarg1);
  public static final native void delete_TimeSequenceBuilderCapabilityAgent(long jarg1);
  /**
   * These five getters return native default constants as plain long values; their units are not
   * stated here.
   */
  public static final native long TimeSequenceBuilderCapabilityAgent_DEFAULT_ENTRY_BATCH_TIMER_PERIOD_get();
  public static final native long TimeSequenceBuilderCapabilityAgent_DEFAULT_MAX_BATCH_SIZE_get();
  public static final native long TimeSequenceBuilderCapabilityAgent_DEFAULT_MAX_BATCH_DURATION_get();
  public static final native long TimeSequenceBuilderCapabilityAgent_DEFAULT_MIN_BATCH_DURATION_get();
  public static final native long TimeSequenceBuilderCapabilityAgent_DEFAULT_MIN_CACHE_DURATION_get();
  /**
   * The seven create variants differ only in how many trailing long arguments they take, from
   * eleven parameters down to four; each returns the address of the new agent.
   */
  public static final native long TimeSequenceBuilderCapabilityAgent_create__SWIG_0(long jarg1, long jarg2, long jarg3, com.amazon.alexaclientsdk.avscommon.utils.metrics.MetricRecorderInterface jarg4, long jarg5, com.amazon.alexaclientsdk.timesequencebuilder.TimeSequenceEntryBatcher jarg6, long jarg7, long jarg8, long jarg9, long jarg10, long jarg11);
  public static final native long TimeSequenceBuilderCapabilityAgent_create__SWIG_1(long jarg1, long jarg2, long jarg3, com.amazon.alexaclientsdk.avscommon.utils.metrics.MetricRecorderInterface jarg4, long jarg5, com.amazon.alexaclientsdk.timesequencebuilder.TimeSequenceEntryBatcher jarg6, long jarg7, long jarg8, long jarg9, long jarg10);
  public static final native long TimeSequenceBuilderCapabilityAgent_create__SWIG_2(long jarg1, long jarg2, long jarg3, com.amazon.alexaclientsdk.avscommon.utils.metrics.MetricRecorderInterface jarg4, long jarg5, com.amazon.alexaclientsdk.timesequencebuilder.TimeSequenceEntryBatcher jarg6, long jarg7, long jarg8, long jarg9);
  public static final native long TimeSequenceBuilderCapabilityAgent_create__SWIG_3(long jarg1, long jarg2, long jarg3, com.amazon.alexaclientsdk.avscommon.utils.metrics.MetricRecorderInterface jarg4, long jarg5, com.amazon.alexaclientsdk.timesequencebuilder.TimeSequenceEntryBatcher jarg6, long jarg7, long jarg8);
  public static final native long TimeSequenceBuilderCapabilityAgent_create__SWIG_4(long jarg1, long jarg2, long jarg3, com.amazon.alexaclientsdk.avscommon.utils.metrics.MetricRecorderInterface jarg4, long jarg5, com.amazon.alexaclientsdk.timesequencebuilder.TimeSequenceEntryBatcher jarg6, long jarg7);
  public static final native long TimeSequenceBuilderCapabilityAgent_create__SWIG_5(long jarg1, long jarg2, long jarg3, com.amazon.alexaclientsdk.avscommon.utils.metrics.MetricRecorderInterface jarg4, long jarg5, com.amazon.alexaclientsdk.timesequencebuilder.TimeSequenceEntryBatcher jarg6);
  public static final native long TimeSequenceBuilderCapabilityAgent_create__SWIG_6(long jarg1, long jarg2, long jarg3, com.amazon.alexaclientsdk.avscommon.utils.metrics.MetricRecorderInterface jarg4);
  /**
   * jarg2 is the address of the directive to handle.
   */
  public static final native void TimeSequenceBuilderCapabilityAgent_handleDirectiveImmediately(long jarg1, com.amazon.alexaclientsdk.timesequencebuilder.TimeSequenceBuilderCapabilityAgent jarg1Weak, long jarg2);
  /**
   * Links two string identifiers on the native agent.
   */
  public static final native void TimeSequenceBuilderCapabilityAgent_createSegmentIdAssociation(long jarg1, com.amazon.alexaclientsdk.timesequencebuilder.TimeSequenceBuilderCapabilityAgent jarg1Weak, String jarg2, String jarg3);
  /**
   * The entry is passed both as an address and as its Java wrapper, so the wrapper stays
   * referenced while the native side takes it.
   */
  public static final native void TimeSequenceBuilderCapabilityAgent_addEntry(long jarg1, com.amazon.alexaclientsdk.timesequencebuilder.TimeSequenceBuilderCapabilityAgent jarg1Weak, long jarg2, com.amazon.alexaclientsdk.timesequencebuilder.TimeSequenceEntry jarg2Weak);
  /**
   * Observers are passed as address plus wrapper; unregisterObserver takes the same pair.
   */
  public static final native void TimeSequenceBuilderCapabilityAgent_registerObserver(long jarg1, com.amazon.alexaclientsdk.timesequencebuilder.TimeSequenceBuilderCapabilityAgent jarg1Weak, long jarg2, com.amazon.alexaclientsdk.timesequencebuilder.TimeSequenceBuilderObserver jarg2Weak);
  public static final native void TimeSequenceBuilderCapabilityAgent_unregisterObserver(long jarg1, com.amazon.alexaclientsdk.timesequencebuilder.TimeSequenceBuilderCapabilityAgent jarg1Weak, long jarg2, com.amazon.alexaclientsdk.timesequencebuilder.TimeSequenceBuilderObserver jarg2Weak);
  /**
   * Builds an empty native metadata map; the following calls give it map-style operations keyed by
   * string.
   */
  public static final native long new_EntryMetadata__SWIG_0();
  public static final native boolean EntryMetadata_empty(long jarg1, EntryMetadata jarg1Weak);
  public static final native long EntryMetadata_size(long jarg1, EntryMetadata jarg1Weak);
  public static final native void EntryMetadata_clear(long jarg1, EntryMetadata jarg1Weak);
  /**
   * Reports whether the key is present, which lets callers check before calling EntryMetadata_get.
   */
  public static final native boolean EntryMetadata_has_key(long jarg1, EntryMetadata jarg1Weak, String jarg2);
  public static final native String EntryMetadata_get(long jarg1, EntryMetadata jarg1Weak, String jarg2);
  public static final native void EntryMetadata_set(long jarg1, EntryMetadata jarg1Weak, String jarg2, String jarg3);
  public static final native void EntryMetadata_del(long jarg1, EntryMetadata jarg1Weak, String jarg2);
  /**
   * Builds a metadata object from the one at jarg1.
   */
  public static final native long new_EntryMetadata__SWIG_1(long jarg1, EntryMetadata jarg1Weak);
  public static final native void delete_EntryMetadata(long jarg1);
  /**
   * The four instance entry constructors match the Java ones: _0 adds metadata, _1 has no extras,
   * _2 adds a timestamp and metadata, _3 adds only a timestamp.
   */
  public static final native long new_TimeSequenceInstanceEntry__SWIG_0(String jarg1, String jarg2, String jarg3, long jarg4, EntryMetadata jarg4Weak);
  public static final native long new_TimeSequenceInstanceEntry__SWIG_1(String jarg1, String jarg2, String jarg3);
  public static final native long new_TimeSequenceInstanceEntry__SWIG_2(String jarg1, String jarg2, String jarg3, long jarg4, long jarg5, EntryMetadata jarg5Weak);
  public static final native long new_TimeSequenceInstanceEntry__SWIG_3(String jarg1, String jarg2, String jarg3, long jarg4);
  /**
   * Turns an instance entry address into one usable as a TimeSequenceEntry; the wrapper passes it
   * to its base constructor.
   */
  public static final native long TimeSequenceInstanceEntry_SWIGSmartPtrUpcast(long jarg1);
  public static final native void delete_TimeSequenceInstanceEntry(long jarg1);
  public static final native String TimeSequenceInstanceEntry_asString(long jarg1, TimeSequenceInstanceEntry jarg1Weak);
  public static final native void TimeSequenceInstanceEntry_name_set(long jarg1, TimeSequenceInstanceEntry jarg1Weak, String jarg2);
  public static final native String TimeSequenceInstanceEntry_name_get(long jarg1, TimeSequenceInstanceEntry jarg1Weak);
  public static final native long new_TimeSequenceBuilderObserver();
  public static final native void delete_TimeSequenceBuilderObserver(long jarg1);
  /**
   * Binds the Java observer to its native object so native callbacks reach the Java override;
   * mem_own and weak_global set ownership and reference strength.
   */
  public static final native void TimeSequenceBuilderObserver_director_connect(TimeSequenceBuilderObserver obj, long cptr, boolean mem_own, boolean weak_global);
  /**
   * Moves ownership of the native observer between the Java and native sides, per take_or_release.
   */
  public static final native void TimeSequenceBuilderObserver_change_ownership(TimeSequenceBuilderObserver obj, long cptr, boolean take_or_release);
  /**
   * Calls the base onCanBecomeIdle on the native side instead of a Java override.
   */
  public static final native void TimeSequenceBuilderObserver_onCanBecomeIdle(long jarg1, TimeSequenceBuilderObserver jarg1Weak);
  public static final native void delete_TimeSequenceEntryBatcher(long jarg1);
  /**
   * Builds a native batcher from four long arguments and returns its address.
   */
  public static final native long new_TimeSequenceEntryBatcher(long jarg1, long jarg2, long jarg3, long jarg4);
  public static final native void TimeSequenceEntryBatcher_addEntry(long jarg1, com.amazon.alexaclientsdk.timesequencebuilder.TimeSequenceEntryBatcher jarg1Weak, long jarg2, TimeSequenceEntry jarg2Weak);
  public static final native void TimeSequenceEntryBatcher_createAssociation(long jarg1, com.amazon.alexaclientsdk.timesequencebuilder.TimeSequenceEntryBatcher jarg1Weak, String jarg2, String jarg3);
  /**
   * Asks the batcher whether it is idle.
   */
  public static final native boolean TimeSequenceEntryBatcher_isIdle(long jarg1, com.amazon.alexaclientsdk.timesequencebuilder.TimeSequenceEntryBatcher jarg1Weak);
  public static final native long TimeSequenceErrorEntry_SWIGSmartPtrUpcast(long jarg1);
  /**
   * Error entries add name, description and a recoverable flag to the base fields, each with its
   * own getter and setter.
   */
  public static final native void TimeSequenceErrorEntry_name_set(long jarg1, TimeSequenceErrorEntry jarg1Weak, String jarg2);
  public static final native String TimeSequenceErrorEntry_name_get(long jarg1, TimeSequenceErrorEntry jarg1Weak);
  public static final native void TimeSequenceErrorEntry_description_set(long jarg1, TimeSequenceErrorEntry jarg1Weak, String jarg2);
  public static final native String TimeSequenceErrorEntry_description_get(long jarg1, TimeSequenceErrorEntry jarg1Weak);
  public static final native void TimeSequenceErrorEntry_recoverable_set(long jarg1, TimeSequenceErrorEntry jarg1Weak, boolean jarg2);
  public static final native boolean TimeSequenceErrorEntry_recoverable_get(long jarg1, TimeSequenceErrorEntry jarg1Weak);
  public static final native String TimeSequenceErrorEntry_asString(long jarg1, TimeSequenceErrorEntry jarg1Weak);
  public static final native void delete_TimeSequenceErrorEntry(long jarg1);
  /**
   * Error entry constructors follow the same numbering as the instance entry ones, with
   * description and recoverable after the name.
   */
  public static final native long new_TimeSequenceErrorEntry__SWIG_0(String jarg1, String jarg2, String jarg3, String jarg4, boolean jarg5, long jarg6, EntryMetadata jarg6Weak);
  public static final native long new_TimeSequenceErrorEntry__SWIG_1(String jarg1, String jarg2, String jarg3, String jarg4, boolean jarg5);
  public static final native long new_TimeSequenceErrorEntry__SWIG_2(String jarg1, String jarg2, String jarg3, String jarg4, boolean jarg5, long jarg6, long jarg7, EntryMetadata jarg7Weak);
  public static final native long new_TimeSequenceErrorEntry__SWIG_3(String jarg1, String jarg2, String jarg3, String jarg4, boolean jarg5, long jarg6);
  /**
   * Base entry fields shared by every entry kind: type, actor, segment id, timestamp and metadata.
   */
  public static final native void TimeSequenceEntry_type_set(long jarg1, TimeSequenceEntry jarg1Weak, int jarg2);
  public static final native int TimeSequenceEntry_type_get(long jarg1, TimeSequenceEntry jarg1Weak);
  public static final native void TimeSequenceEntry_actor_set(long jarg1, TimeSequenceEntry jarg1Weak, String jarg2);
  public static final native String TimeSequenceEntry_actor_get(long jarg1, TimeSequenceEntry jarg1Weak);
  public static final native void TimeSequenceEntry_segmentId_set(long jarg1, TimeSequenceEntry jarg1Weak, String jarg2);
  public static final native String TimeSequenceEntry_segmentId_get(long jarg1, TimeSequenceEntry jarg1Weak);
  public static final native void TimeSequenceEntry_timestamp_set(long jarg1, TimeSequenceEntry jarg1Weak, long jarg2);
  public static final native long TimeSequenceEntry_timestamp_get(long jarg1, TimeSequenceEntry jarg1Weak);
  /**
   * Returns the stored timestamp formatted as RFC 3339 text.
   */
  public static final native String TimeSequenceEntry_getRFC3339Timestamp(long jarg1, TimeSequenceEntry jarg1Weak);
  public static final native void TimeSequenceEntry_metadata_set(long jarg1, TimeSequenceEntry jarg1Weak, long jarg2, EntryMetadata jarg2Weak);
  /**
   * Returns the address of the entry's metadata object, not a Java map.
   */
  public static final native long TimeSequenceEntry_metadata_get(long jarg1, TimeSequenceEntry jarg1Weak);
  public static final native void delete_TimeSequenceEntry(long jarg1);
  public static final native String TimeSequenceEntry_asString(long jarg1, TimeSequenceEntry jarg1Weak);
  /**
   * Meta entry constructors: _0 takes metadata only, _1 also takes a timestamp.
   */
  public static final native long new_TimeSequenceMetaEntry__SWIG_0(String jarg1, String jarg2, long jarg3, EntryMetadata jarg3Weak);
  public static final native long new_TimeSequenceMetaEntry__SWIG_1(String jarg1, String jarg2, long jarg3, long jarg4, EntryMetadata jarg4Weak);
  public static final native long TimeSequenceMetaEntry_SWIGSmartPtrUpcast(long jarg1);
  public static final native void delete_TimeSequenceMetaEntry(long jarg1);
  public static final native String TimeSequenceMetaEntry_asString(long jarg1, TimeSequenceMetaEntry jarg1Weak);

  /**
   * Public and static so native code can call it when the native observer fires; it dispatches to
   * the Java object's onCanBecomeIdle override.
   */
  public static void SwigDirector_TimeSequenceBuilderObserver_onCanBecomeIdle(TimeSequenceBuilderObserver self) {
    self.onCanBecomeIdle();
  }

  /**
   * Sets up native module state; called once, right after the library loads.
   */
  private static final native void swig_module_init();

  static {
    // The static block runs before any native method of this class can run, so the library is
    // loaded first; if loading fails, class initialization fails and no native call goes through.
    NativeLibrary.load("TSB_jni");
    swig_module_init();
  }
}
