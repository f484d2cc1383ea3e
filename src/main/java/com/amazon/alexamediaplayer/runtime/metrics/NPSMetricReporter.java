/*
 * Measures touch-initiated command latency per metric name and reports it, together with start
 * counters and failure counters, as Minerva events through the MetricUtil singleton.
 * initLatencyMetric stores a TouchedCommandMetricModel in the static map keyed by metric name and
 * emits a counter; setEventDispatchAndDirectiveRcvdTime and updatePresentationSessionId amend that
 * pending entry; recordLatencyMetric removes it and emits either a latency event or a failure. A
 * null or mismatched presentation session id, or a timeout noticed on a repeated init, turns the
 * pending entry into a "<name>_failure" counter. The map holds at most one pending measurement per
 * metric name.
 */
package com.amazon.alexamediaplayer.runtime.metrics;

import static com.amazon.alexamediaplayer.runtime.metrics.MetricConstants.BUTTON_CLICKED_TO_DISPATCH_EVENT;
import static com.amazon.alexamediaplayer.runtime.metrics.MetricConstants.COUNT_VALUE;
import static com.amazon.alexamediaplayer.runtime.metrics.MetricConstants.DEFAULT_PREDEFINEDS;
import static com.amazon.alexamediaplayer.runtime.metrics.MetricConstants.DIRECTIVE_RCVD_TO_RENDER;
import static com.amazon.alexamediaplayer.runtime.metrics.MetricConstants.DISPATCH_EVENT_TO_DIRECTIVE_RCVD;
import static com.amazon.alexamediaplayer.runtime.metrics.MetricConstants.GROUP_ID;
import static com.amazon.alexamediaplayer.runtime.metrics.MetricConstants.GROUP_ID_LATENCY_METRICS;
import static com.amazon.alexamediaplayer.runtime.metrics.MetricConstants.METRIC_NAME;
import static com.amazon.alexamediaplayer.runtime.metrics.MetricConstants.METRIC_VALUE;
import static com.amazon.alexamediaplayer.runtime.metrics.MetricConstants.PRESENTATION_ID;
import static com.amazon.alexamediaplayer.runtime.metrics.MetricConstants.SCHEMA_ID_COUNTER_METRICS;
import static com.amazon.alexamediaplayer.runtime.metrics.MetricConstants.SCHEMA_ID_LATENCY_METRICS;
import static com.amazon.alexamediaplayer.runtime.metrics.MetricConstants.SCHEMA_ID_TOUCHED_INGRESS_METRICS;
import static com.amazon.alexamediaplayer.runtime.metrics.MetricConstants.TOUCHED_LATENCY;

import android.content.Context;

import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.minerva.client.api.MetricEvent;
import com.amazon.minerva.client.api.Predefined;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Class to record the NPS usage of touched in Ingress in Minerva.
 */
public class NPSMetricReporter implements IMetricReporter {
    private static final NiceLogger LOGGER = Logger.forClass(NPSMetricReporter.class);

    /**
     * Passed to MetricUtil.getInstance on every emit; that call only uses a context when it
     * creates its own singleton.
     */
    private Context appContext;
    /**
     * Created once by getNPSMetricReporterInstance; later calls return this instance and ignore
     * the context they pass.
     */
    private static NPSMetricReporter npsMetricReporter;

    private static int HASHMAP_SIZE = 10;
    /**
     * Static, so pending measurements are shared by everything in the process and keyed only by
     * metric name; HASHMAP_SIZE is just the initial capacity.
     */
    static ConcurrentHashMap<String, TouchedCommandMetricModel> MetricsCollectionMap = new ConcurrentHashMap<>(HASHMAP_SIZE);


    /**
     * Private constructor for NPS metric reporter.
     */
    private NPSMetricReporter(Context appContext){
        this.appContext =  appContext;
    }

    /**
     * Gets the NPS metric reporter instance used to record latency metrics.
     *
     * @return nps metric recorder instance
     */
    public static NPSMetricReporter getNPSMetricReporterInstance(Context appContext) {
        // Double-checked creation: the context from the first caller is the one kept.
        if (npsMetricReporter == null) {
            synchronized (NPSMetricReporter.class) {
                if (npsMetricReporter == null) {
                    npsMetricReporter = new NPSMetricReporter(appContext);
                }
            }
        }
        return npsMetricReporter;
    }

    @Override
    public void initLatencyMetric(String metricName, String presentationSessionId) {
        LOGGER.i("Init NPS minerva metrics [Metric Name: %s, PresentationSessionId: %s]",
                metricName,
                presentationSessionId);

        // Serves both as the start time of a new model and as "now" for the timeout check on an
        // existing one.
        Long startTime = System.currentTimeMillis();
        TouchedCommandMetricModel touchedCommandMetricModelInMap = MetricsCollectionMap.get(metricName);

        // Example: "trackPaused" started for session A at 0 ms; an init for A at 500 ms is
        // ignored, one at 1500 ms exceeds the 1000 ms timeout and is recorded as a failure then
        // restarted, and one for session B at any time fails the A entry and starts B.
        if (touchedCommandMetricModelInMap != null) {
            if ((presentationSessionId == null) ||
                    (!presentationSessionId.equals(touchedCommandMetricModelInMap.getPresentationSessionId()))) {
                /**
                 *   Record a failure for the active metric when the new metric start event
                 *   1. Is received with a different presentation session id while the active one is still running
                 *   2. Has a null PresentationSessionId
                 */
                recordErrorMetric(metricName, touchedCommandMetricModelInMap.getPresentationSessionId());
            } else {
                /**
                 *  A metric start event with the same presentation session id is ignored while the
                 *  active metric has not timed out; a timed out metric is recorded as failure and restarted.
                 */
                if (isTimedOut(startTime, touchedCommandMetricModelInMap)) {
                    // recordErrorMetric removes the entry, so control falls through and a fresh
                    // model replaces it.
                    recordErrorMetric(metricName, touchedCommandMetricModelInMap.getPresentationSessionId());
                } else {
                    //Ignore the event
                    return;
                }
            }
        }

        /**
         * Note:
         * 1. Init latency metric for new metric
         * 2. Re-init latency metric on failure/timeout
         */

        TouchedCommandMetricModel touchedCommandMetricModel = new TouchedCommandMetricModel(metricName,
                presentationSessionId,
                startTime);
        // The key is free at this point, either never used or just removed by recordErrorMetric,
        // so put inserts the new model.
        MetricsCollectionMap.put(metricName, touchedCommandMetricModel);

        // A start counter is emitted for each start that is not ignored, restarts after a failure
        // included.
        recordCounterMetric(metricName, presentationSessionId);

        return;
    }

    /**
     * Check if current time is passed the timeout time of metric.
     *
     * @param currentTime current time in milliseconds.
     * @param touchedCommandMetricModel TouchedCommandMetricModel object.
     * @return boolean true if passed false if not.
     */
    boolean isTimedOut(Long currentTime, TouchedCommandMetricModel touchedCommandMetricModel) {
        // Strictly greater: with a 5000 ms timeout, an elapsed time of exactly 5000 ms is not
        // timed out, 5001 ms is.
        return (currentTime - touchedCommandMetricModel.getStartTimeInMilliSeconds()) > touchedCommandMetricModel.gettimeOutInMilliSeconds();
    }

    @Override
    public void recordLatencyMetric(String metricName, String presentationSessionId) {
        // Removing first means the entry is gone whatever the outcome, and a second call for the
        // same name finds nothing and returns.
        TouchedCommandMetricModel touchedCommandMetricModel = MetricsCollectionMap.remove(metricName);
        if (touchedCommandMetricModel == null) {
            return;
        }

        // Compared with the model's current id, which updatePresentationSessionId may have
        // replaced since the start.
        if ((presentationSessionId == null) ||
           (!presentationSessionId.equals(touchedCommandMetricModel.getPresentationSessionId()))) {
               /**
                * Check for failures when
                * 1. The valid presentationSessionId is not received.
                */
               recordErrorMetric(metricName, touchedCommandMetricModel.getPresentationSessionId());
           } else {
                // Timeouts are checked only in initLatencyMetric, so latency is computed here
                // however long ago the start was.
                long endTime = System.currentTimeMillis();
                // Fills the four latency values; the three sub-legs become 0 when no dispatch time
                // was ever set.
                touchedCommandMetricModel.calculateLatencyForSubLegs(endTime);

                LOGGER.i("recordLatencyMetric: Recording NPS minerva metric [%s]", metricName);
                // Uses the shared group with the touched-ingress schema, unlike recordNPSUsage
                // which uses the latency group and schema.
                MetricEvent eventWithCounters = createMinervaMetricEvent(GROUP_ID, SCHEMA_ID_TOUCHED_INGRESS_METRICS, DEFAULT_PREDEFINEDS);

                eventWithCounters.addString(METRIC_NAME, metricName);

                // Counters for latency values are added.
                eventWithCounters.addLong(TOUCHED_LATENCY, touchedCommandMetricModel.getEndToEndLatency());
                // Example: start 1000, dispatch 1200, directive received 1700, end 2000 gives 200,
                // 500 and 300 ms for the sub-legs and 1000 ms end to end.
                eventWithCounters.addLong(BUTTON_CLICKED_TO_DISPATCH_EVENT, touchedCommandMetricModel.getButtonClickedToDispatchEventLatency());
                eventWithCounters.addLong(DISPATCH_EVENT_TO_DIRECTIVE_RCVD, touchedCommandMetricModel.getDispatchEventToDirectiveRcvdLatency());
                eventWithCounters.addLong(DIRECTIVE_RCVD_TO_RENDER, touchedCommandMetricModel.getDirectiveRcvdToRenderLatency());
                eventWithCounters.addString(PRESENTATION_ID, presentationSessionId);
                
                emitEvent(eventWithCounters);
           }
    }

    /**
     * Emits a single name/value latency event straight away; it neither reads nor changes the
     * pending-measurement map.
     */
    public void recordNPSUsage(String metricName, Long latency) {
        LOGGER.i("recordNPSUsage: Recording NPS minerva metric [Metric name: %s, latency: %s]",
                metricName,
                latency);

        MetricEvent eventWithCounters = createMinervaMetricEvent(GROUP_ID_LATENCY_METRICS, SCHEMA_ID_LATENCY_METRICS, DEFAULT_PREDEFINEDS);

        eventWithCounters.addString(METRIC_NAME, metricName);
        eventWithCounters.addLong(METRIC_VALUE, latency);

        emitEvent(eventWithCounters);
    }

    @Override
    public void recordCounterMetric(String metricName, String presentationSessionId) {
        LOGGER.i("recordCounterMetric: Recording NPS minerva metric [Metric Name: %s, PresentationId: %s]",
                metricName,
                presentationSessionId);

        // A counter event always carries COUNT_VALUE, 1, as its value, so the backend can sum
        // occurrences per name.
        MetricEvent eventWithCounters = createMinervaMetricEvent(GROUP_ID, SCHEMA_ID_COUNTER_METRICS, DEFAULT_PREDEFINEDS);

        eventWithCounters.addString(METRIC_NAME, metricName);
        eventWithCounters.addLong(METRIC_VALUE, COUNT_VALUE);
        eventWithCounters.addString(PRESENTATION_ID, presentationSessionId);

        emitEvent(eventWithCounters);
    }

    MetricEvent createMinervaMetricEvent(String groupId, String schemaId, List<Predefined> predefinedList) {
        MetricEvent eventWithCounters = new MetricEvent(groupId, schemaId, 100);

        // Every predefined field in the list is added, in list order, before the caller adds its
        // own properties.
        for (final Predefined pd : predefinedList) {
            eventWithCounters.addPredefined(pd);
        }

        return eventWithCounters;
    }

    /*
     * Record an error metric for the given metric, e.g. when it passed its timeout
     * or the presentation session id did not match, and stop tracking it.
     */
    public void recordErrorMetric(String metricName, String presentationSessionId) {
        LOGGER.i("recordErrorMetric: Recording NPS minerva metric [Metric Name: %s, PresentationId: %s]",
                metricName,
                presentationSessionId);

        // Dropping the entry lets the next initLatencyMetric start fresh; the counter name gets a
        // suffix, so "trackPaused" fails as "trackPaused_failure".
        MetricsCollectionMap.remove(metricName);
        recordCounterMetric(metricName + "_failure", presentationSessionId);
    }

    void emitEvent(MetricEvent eventWithCounters) {
        LOGGER.i("emitEvent: Recording metric event:" + eventWithCounters);
        // Any exception from obtaining the client or recording, for instance when MetricUtil was
        // built without a context and has no client, is logged and swallowed so the caller's flow
        // continues.
        try {
            MetricUtil.getInstance(appContext).recordMetric(eventWithCounters);
        } catch (Exception e) {
            LOGGER.wtf("Failed to get MinervaClient", e);
        }
    }

    public void updatePresentationSessionId(String metricName,
            String updatedPresentationSessionId) {
        // Only a pending measurement is changed; the new id is what later init and record calls
        // compare against.
        TouchedCommandMetricModel touchedCommandMetricModel =  MetricsCollectionMap.get(metricName);
        if (touchedCommandMetricModel == null) {
            return;
        } else {
            touchedCommandMetricModel.updatePresentationSessionid(updatedPresentationSessionId);
        }
    }

    public void setEventDispatchAndDirectiveRcvdTime(String metricName,
            Long eventDispatchTimeStampInMilliSeconds,
            Long directiveRcvdTimeStampInMilliSeconds) {
        // Does nothing when no measurement is pending for this name; the log line below runs
        // either way.
        TouchedCommandMetricModel touchedCommandMetricModel =  MetricsCollectionMap.get(metricName);
        LOGGER.d("setEventDispatchAndDirectiveRcvdTime [eventDispatchtimeStampInMilliSeconds: %s, directiveRcvdTimeStampInMilliSeconds: %s]", eventDispatchTimeStampInMilliSeconds,directiveRcvdTimeStampInMilliSeconds);
        if (touchedCommandMetricModel == null) {
            return;
        } else {
            touchedCommandMetricModel.setEventDispatchAndDirectiveRcvdTime(eventDispatchTimeStampInMilliSeconds, directiveRcvdTimeStampInMilliSeconds);
        }
    }
}
