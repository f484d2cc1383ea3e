package com.amazon.libretto.common;

import amazon.speech.simclient.metrics.upl.client.UplMetricsRecorder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

public class VisualUPLMetricRecorder {
    private static final String TAG = LogUtil.forClass(VisualUPLMetricRecorder.class);
    private static UplMetricsRecorder sRecorder;
    // Unique id of the directive whose latency is currently being measured.
    private static String sDirectiveUniqueId;
    private static boolean sShouldRecordMetrics;

    private VisualUPLMetricRecorder(){}

    /**
     * Creates a new recorder when the directive id changes. A repeated id disables recording
     * until a new id arrives.
     * @param intent intent passed in to {@link UplMetricsRecorder}
     * @param directiveUniqueId unique id of the directive.
     * @param context App's context
     */
    public static synchronized void setUPLMetricRecorderDetails(Intent intent, String directiveUniqueId, Context context) {
        // Repeating the same id turns recording off rather than reusing the recorder. This keeps
        // latency from being recorded twice for one directive, and a null id matches a stored null
        // id.
        if (TextUtils.equals(directiveUniqueId, sDirectiveUniqueId)) {
            sShouldRecordMetrics = false;
            return;
        }
        Log.d(TAG, "Creating VisualUPL directive metric recorder for id: " + directiveUniqueId);
        sRecorder = UplMetricsRecorder.createRecorder(intent, context);
        sDirectiveUniqueId = directiveUniqueId;
        sShouldRecordMetrics = true;
    }

    /**
     * If the event is not for the directive we're measuring, discard
     * @param directiveUniqueId unique id of the directive.
     */
    public static void recordVisualUPLMetrics(String directiveUniqueId) {
        // The flag is not cleared here, so each matching call after setup records again until the
        // id repeats or changes.
        if (!sShouldRecordMetrics) return;
        if (TextUtils.equals(directiveUniqueId, sDirectiveUniqueId)) {
            if (sRecorder != null) {
                Log.d(TAG, "recording Visual UPL metrics");
                sRecorder.recordUserPerceivedLatency(UplMetricsRecorder.UplType.Visual);
            } else {
                Log.d(TAG, "Metric recorder is null; cannot record UPL metrics");
            }
        }
    }
}
