// Stand-in for the TSB_jni native library (time sequence builder capability agent): the agent keeps
// the entries, associations and directives it is given and tells its observers it can become idle
// once a directive is handled; entries and their metadata are Java records in NativeObjects.
// Robolectric routes timesequencebuilderJNI's native entry points here (see NativeStandIn).
package nativestandin;

import com.amazon.alexaclientsdk.avscommon.utils.metrics.MetricRecorderInterface;
import com.amazon.alexaclientsdk.timesequencebuilder.EntryMetadata;
import com.amazon.alexaclientsdk.timesequencebuilder.TimeSequenceBuilderCapabilityAgent;
import com.amazon.alexaclientsdk.timesequencebuilder.TimeSequenceBuilderObserver;
import com.amazon.alexaclientsdk.timesequencebuilder.TimeSequenceEntry;
import com.amazon.alexaclientsdk.timesequencebuilder.TimeSequenceEntryBatcher;
import com.amazon.alexaclientsdk.timesequencebuilder.timesequencebuilderJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class Tsb {
    private Tsb() {
    }

    /** Durations in milliseconds, as the agent's create entry points take them. */
    static final long DEFAULT_MIN_CACHE_DURATION = 60_000;
    static final long DEFAULT_MIN_BATCH_DURATION = 60_000;
    static final long DEFAULT_MAX_BATCH_DURATION = 300_000;
    static final long DEFAULT_MAX_BATCH_SIZE = 100;
    static final long DEFAULT_ENTRY_BATCH_TIMER_PERIOD = 30_000;

    /** The agents' timer thread, as the native library has its own. */
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "TSB_jni");
            thread.setDaemon(true);
            return thread;
        }
    });

    /** The agents created since the last reset, newest last. */
    public static final List<Agent> AGENTS = new CopyOnWriteArrayList<>();

    /** One entry as the agent holds it; type is the TimeSequenceEntryType value. */
    public static final class Entry {
        public final int type;
        public final String actor;
        public final String segmentId;
        public final String name;
        public String description;
        public boolean recoverable;
        public final long timestamp;
        public final Map<String, String> metadata = new LinkedHashMap<>();

        Entry(int type, String actor, String segmentId, String name, long timestamp, long metadata) {
            this.type = type;
            this.actor = actor;
            this.segmentId = segmentId;
            this.name = name;
            this.timestamp = timestamp;
            Map<String, String> given = NativeObjects.get(metadata);
            if (given != null) {
                this.metadata.putAll(given);
            }
        }

        @Override
        public String toString() {
            return "Entry{type=" + type + ", actor=" + actor + ", segmentId=" + segmentId + ", name=" + name
                    + ", timestamp=" + timestamp + ", metadata=" + metadata + "}";
        }
    }

    /** The capability agent. */
    public static final class Agent {
        final long entryBatchTimerPeriodMs;
        public final List<Entry> entries = new CopyOnWriteArrayList<>();
        public final List<String[]> associations = new CopyOnWriteArrayList<>();
        public final List<AvsCommon.Directive> directives = new CopyOnWriteArrayList<>();
        final List<TimeSequenceBuilderObserver> observers = new CopyOnWriteArrayList<>();

        Agent(long entryBatchTimerPeriodMs) {
            this.entryBatchTimerPeriodMs = entryBatchTimerPeriodMs;
        }
    }

    private static long entry(int type, String actor, String segmentId, String name, long timestamp, long metadata) {
        return NativeObjects.put(new Entry(type, actor, segmentId, name, timestamp, metadata));
    }

    private static Entry entryAt(long handle) {
        return NativeObjects.get(handle);
    }

    @Implements(value = timesequencebuilderJNI.class, isInAndroidSdk = false)
    public static class ShadowTimesequencebuilderJNI {
        @Implementation protected static long TimeSequenceBuilderCapabilityAgent_DEFAULT_ENTRY_BATCH_TIMER_PERIOD_get() {
            return DEFAULT_ENTRY_BATCH_TIMER_PERIOD;
        }

        @Implementation protected static long TimeSequenceBuilderCapabilityAgent_DEFAULT_MAX_BATCH_SIZE_get() {
            return DEFAULT_MAX_BATCH_SIZE;
        }

        @Implementation protected static long TimeSequenceBuilderCapabilityAgent_DEFAULT_MAX_BATCH_DURATION_get() {
            return DEFAULT_MAX_BATCH_DURATION;
        }

        @Implementation protected static long TimeSequenceBuilderCapabilityAgent_DEFAULT_MIN_BATCH_DURATION_get() {
            return DEFAULT_MIN_BATCH_DURATION;
        }

        @Implementation protected static long TimeSequenceBuilderCapabilityAgent_DEFAULT_MIN_CACHE_DURATION_get() {
            return DEFAULT_MIN_CACHE_DURATION;
        }

        @Implementation protected static long TimeSequenceBuilderCapabilityAgent_create__SWIG_0(long sender,
                long exceptionSender, long recorder, MetricRecorderInterface recorderObject, long batcher,
                TimeSequenceEntryBatcher batcherObject, long minCache, long minBatch, long maxBatch, long maxSize,
                long period) {
            Agent agent = new Agent(period);
            AGENTS.add(agent);
            return NativeObjects.put(agent);
        }

        /**
         * Keeps the directive; with nothing left to send, the agent's timer tells the observers one
         * batch period later that it can become idle.
         */
        @Implementation protected static void TimeSequenceBuilderCapabilityAgent_handleDirectiveImmediately(long agent,
                TimeSequenceBuilderCapabilityAgent agentObject, long directive) {
            final Agent self = NativeObjects.get(agent);
            self.directives.add(NativeObjects.<AvsCommon.Directive>get(directive));
            TIMER.schedule(new Runnable() {
                @Override
                public void run() {
                    for (TimeSequenceBuilderObserver observer : self.observers) {
                        timesequencebuilderJNI.SwigDirector_TimeSequenceBuilderObserver_onCanBecomeIdle(observer);
                    }
                }
            }, self.entryBatchTimerPeriodMs, TimeUnit.MILLISECONDS);
        }

        @Implementation protected static void TimeSequenceBuilderCapabilityAgent_createSegmentIdAssociation(long agent,
                TimeSequenceBuilderCapabilityAgent agentObject, String segmentId, String otherSegmentId) {
            NativeObjects.<Agent>get(agent).associations.add(new String[] {segmentId, otherSegmentId});
        }

        /** The agent keeps its own copy: the caller may delete its entry right after. */
        @Implementation protected static void TimeSequenceBuilderCapabilityAgent_addEntry(long agent,
                TimeSequenceBuilderCapabilityAgent agentObject, long entry, TimeSequenceEntry entryObject) {
            Entry given = entryAt(entry);
            Entry copy = new Entry(given.type, given.actor, given.segmentId, given.name, given.timestamp, 0);
            copy.description = given.description;
            copy.recoverable = given.recoverable;
            copy.metadata.putAll(given.metadata);
            NativeObjects.<Agent>get(agent).entries.add(copy);
        }

        @Implementation protected static void TimeSequenceBuilderCapabilityAgent_registerObserver(long agent,
                TimeSequenceBuilderCapabilityAgent agentObject, long observer, TimeSequenceBuilderObserver observerObject) {
            NativeObjects.<Agent>get(agent).observers.add(observerObject);
        }

        @Implementation protected static void TimeSequenceBuilderCapabilityAgent_unregisterObserver(long agent,
                TimeSequenceBuilderCapabilityAgent agentObject, long observer, TimeSequenceBuilderObserver observerObject) {
            NativeObjects.<Agent>get(agent).observers.remove(observerObject);
        }

        @Implementation protected static long new_EntryMetadata__SWIG_0() {
            return NativeObjects.put(new LinkedHashMap<String, String>());
        }

        @Implementation protected static void EntryMetadata_set(long map, EntryMetadata mapObject, String key, String value) {
            NativeObjects.<Map<String, String>>get(map).put(key, value);
        }

        @Implementation protected static void delete_EntryMetadata(long map) {
            NativeObjects.free(map);
        }

        @Implementation protected static long new_TimeSequenceInstanceEntry__SWIG_2(String actor, String segmentId,
                String name, long timestamp, long metadata, EntryMetadata metadataObject) {
            return entry(0, actor, segmentId, name, timestamp, metadata);
        }

        /** Derived and base wrappers hold the same entry, each under its own handle. */
        @Implementation protected static long TimeSequenceInstanceEntry_SWIGSmartPtrUpcast(long entry) {
            return NativeObjects.put(entryAt(entry));
        }

        @Implementation protected static void delete_TimeSequenceInstanceEntry(long entry) {
            NativeObjects.free(entry);
        }

        @Implementation protected static long new_TimeSequenceErrorEntry__SWIG_2(String actor, String segmentId,
                String name, String description, boolean recoverable, long timestamp, long metadata,
                EntryMetadata metadataObject) {
            Entry entry = new Entry(1, actor, segmentId, name, timestamp, metadata);
            entry.description = description;
            entry.recoverable = recoverable;
            return NativeObjects.put(entry);
        }

        @Implementation protected static long TimeSequenceErrorEntry_SWIGSmartPtrUpcast(long entry) {
            return NativeObjects.put(entryAt(entry));
        }

        @Implementation protected static void delete_TimeSequenceErrorEntry(long entry) {
            NativeObjects.free(entry);
        }

        @Implementation protected static long new_TimeSequenceMetaEntry__SWIG_1(String actor, String segmentId,
                long timestamp, long metadata, EntryMetadata metadataObject) {
            return entry(2, actor, segmentId, null, timestamp, metadata);
        }

        @Implementation protected static long TimeSequenceMetaEntry_SWIGSmartPtrUpcast(long entry) {
            return NativeObjects.put(entryAt(entry));
        }

        @Implementation protected static void delete_TimeSequenceMetaEntry(long entry) {
            NativeObjects.free(entry);
        }

        @Implementation protected static void delete_TimeSequenceEntry(long entry) {
            NativeObjects.free(entry);
        }

        @Implementation protected static String TimeSequenceEntry_asString(long entry, TimeSequenceEntry entryObject) {
            return entryAt(entry).toString();
        }

        @Implementation protected static long new_TimeSequenceBuilderObserver() {
            return NativeObjects.put(new Object());
        }

    }
}
