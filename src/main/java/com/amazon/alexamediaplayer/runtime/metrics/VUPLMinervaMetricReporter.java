/*
 * Times how long a new presentation session takes from its set-document directive until its visual
 * is shown, and sends that latency as a metric event. It also passes touch-driven next and
 * previous interactions to the NPS reporter. All state is static and shared by every caller, and
 * init must run first so that sMetricUtil and npsMetricReporter are set; cleanUp clears them
 * again. initSetDocumentDirectiveMetrics opens a timing window only when the session id changes.
 * recordNpsDispatchToVisualMetric stores an intermediate latency, and recordDispatchToVisualMetric
 * emits both latencies.
 */
package com.amazon.alexamediaplayer.runtime.metrics;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.apl.SetDocumentDirective;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.minerva.client.api.MetricEvent;
import com.amazon.minerva.client.api.Predefined;

public class VUPLMinervaMetricReporter {

    private static final NiceLogger LOGGER = Logger.forClass(VUPLMinervaMetricReporter.class);

    private static MetricUtil sMetricUtil;

    /**
     * Id of the session being timed; a later directive with the same id does not restart the
     * clock.
     */
    private static volatile String sPresentationSessionId;
    private static String sSequenceId;

    private static final String schemaName = "1ik8/2/03330400";
    private static final String groupName = "nof84mig";
    /**
     * Set true when a directive starts a new session and false when one repeats the current
     * session; the record methods read it but never clear it.
     */
    private static boolean sShouldRecordMetrics;
    /**
     * Wall-clock milliseconds when the current session's directive arrived; both latencies are
     * measured from here.
     */
    private static Long startTime;
    /**
     * Latency captured by recordNpsDispatchToVisualMetric; it is reported only alongside the main
     * latency.
     */
    private static Long dispatchToVisualNps;
    private static NPSMetricReporter npsMetricReporter;
    private static final int START_INDEX = 0;
    /**
     * Set by a next or previous interaction prefix and cleared once the touched latency is
     * recorded; a prefix that matches neither leaves both this flag and touchedIngressMetricName
     * as they were.
     */
    private static boolean shouldRecordTouchedMetrics = false;
    private static String touchedIngressMetricName;
    private static String NEXT_COMMAND = "NextCommandIssued";
    private static String PREVIOUS_COMMAND = "PreviousCommandIssued";

    public static synchronized void init(final Context context) {
        sMetricUtil = MetricUtil.getInstance(context);
        npsMetricReporter = NPSMetricReporter.getNPSMetricReporterInstance(context);
    }

    public static synchronized void cleanUp() {
        sMetricUtil = null;
        npsMetricReporter = null;
    }

    public static synchronized void initSetDocumentDirectiveMetrics(SetDocumentDirective setDocumentDirective, String playerInfoDirectiveSequenceId) {
        String presentationSessionId = setDocumentDirective.getPresentationSession().getPresentationSessionId();
        LOGGER.i("initSetDocumentDirectiveMetrics %s", presentationSessionId);
        // A repeated directive for the current session turns recording off, so the existing start
        // time is kept and not reported twice.
        if (TextUtils.equals(sPresentationSessionId, presentationSessionId)) {
            sShouldRecordMetrics = false;
        } else {
            sPresentationSessionId = presentationSessionId;
            startTime = System.currentTimeMillis();
            sShouldRecordMetrics = true;
            sSequenceId = playerInfoDirectiveSequenceId;
        }
        // The prefix is the text before the first dot, so "NextCommandIssued_3.x" gives
        // "NextCommandIssued_3"; with no dot it stays empty and matches neither command.
        String interactionIdPrefix = "";
        if (playerInfoDirectiveSequenceId.indexOf(".") != -1) {
            interactionIdPrefix = playerInfoDirectiveSequenceId.substring(0, playerInfoDirectiveSequenceId.indexOf("."));
        }
        LOGGER.d("initSetDocumentDirectiveMetrics: [interactionIdPrefix: %s]", interactionIdPrefix);
        // Matching is by substring, so any prefix containing the command name qualifies.
        if (null != interactionIdPrefix && interactionIdPrefix.contains(NEXT_COMMAND)) {
            shouldRecordTouchedMetrics = true;
            touchedIngressMetricName = "NextButtonToDocumentDisplayed";
        } else if (null != interactionIdPrefix && interactionIdPrefix.contains(PREVIOUS_COMMAND)) {
            shouldRecordTouchedMetrics = true;
            touchedIngressMetricName = "PreviousButtonToDocumentDisplayed";
        }
        // This runs even for a repeated-session directive, because it does not check
        // sShouldRecordMetrics.
        if (shouldRecordTouchedMetrics && touchedIngressMetricName != null) {
            npsMetricReporter.updatePresentationSessionId(touchedIngressMetricName, presentationSessionId);
            try {
                // The index is the number after the first underscore: "NextCommandIssued_3" gives
                // 3 and no underscore gives 0. A non-numeric suffix is caught below, so the
                // session id is updated but no dispatch time is set.
                int indexToStartParsing = interactionIdPrefix.indexOf("_");
                Long index = indexToStartParsing == -1 ?
                        START_INDEX :
                        Long.parseLong(interactionIdPrefix.substring(indexToStartParsing + 1));
                npsMetricReporter.setEventDispatchAndDirectiveRcvdTime(touchedIngressMetricName, index, System.currentTimeMillis());
            } catch (NumberFormatException e) {
                LOGGER.e("NumberFormat Exception: invalid input string: %s", interactionIdPrefix);
            }
        }
    }

    public static void recordDispatchToVisualMetric(String presentationSessionId) {
        // The stored session id must match, so a callback for an earlier session is ignored.
        if (sMetricUtil != null && sShouldRecordMetrics && TextUtils.equals(sPresentationSessionId, presentationSessionId)) {
            // For example, startTime 1000 and now 1450 give 450 ms.
            Long latency = (System.currentTimeMillis() - startTime);
            LOGGER.i("recording DispatchToVisual for presentationSessionId %s latency %s", presentationSessionId, latency);
            MetricEvent metricEvent = new MetricEvent(groupName, schemaName, 100);
            metricEvent.addLong("DispatchToVisualMs", latency);
            metricEvent.addLong("DispatchToVisualMs_nps", dispatchToVisualNps);
            metricEvent.addString("PresentationSessionId",sPresentationSessionId);
            metricEvent.addString("SequenceId", sSequenceId);
            for (Predefined offlinePredefinedAttributes : Predefined.values()) {
                // Customer and device ids are left out of the event.
                if (offlinePredefinedAttributes.equals(Predefined.CUSTOMER_ID)
                        || offlinePredefinedAttributes.equals(Predefined.DEVICE_ID)) {
                    continue;
                }
                metricEvent.addPredefined(offlinePredefinedAttributes);
            }
            LOGGER.i("Recording metric event:" + metricEvent);
            sMetricUtil.recordMetric(metricEvent);
        } else {
            LOGGER.d("not recording DispatchToVisual for presentationSessionId %s", presentationSessionId);
        }
        // The touched metric is recorded whether or not the main metric was, then the flag is
        // cleared so it is sent once per interaction.
        if (shouldRecordTouchedMetrics && touchedIngressMetricName != null) {
            LOGGER.i("recording TouchedIngressMinervaMetrics for presentationSessionId %s", presentationSessionId);
            npsMetricReporter.recordLatencyMetric(touchedIngressMetricName, presentationSessionId);
            shouldRecordTouchedMetrics = false;
        }
    }

    /**
     * Only stores the latency; it is emitted with the next recordDispatchToVisualMetric call for
     * the same session.
     */
    public static void recordNpsDispatchToVisualMetric(String presentationSessionId) {
        if (sMetricUtil != null && sShouldRecordMetrics && TextUtils.equals(sPresentationSessionId, presentationSessionId)) {
            dispatchToVisualNps = (System.currentTimeMillis() - startTime);
            LOGGER.i("recording NpsDispatchToVisual for presentationSessionId %s latency %s", presentationSessionId, dispatchToVisualNps);
        } else {
            LOGGER.d("not NpsDispatchToVisual vupl for presentationSessionId %s", presentationSessionId);
        }
    }

    /**
     * Replaces the dependency directly without going through init.
     */
    public static void setsMetricUtil(final MetricUtil metricUtil) {
        sMetricUtil = metricUtil;
    }

    public static void setNPSMetricReporter(final NPSMetricReporter metricReporter) {
        npsMetricReporter = metricReporter;
    }
}
