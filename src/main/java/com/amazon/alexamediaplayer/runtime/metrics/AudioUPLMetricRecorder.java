package com.amazon.alexamediaplayer.runtime.metrics;

import amazon.speech.simclient.metrics.upl.client.UplMetricsRecorder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

/**
 * Static holder for one UPL recorder that is tied to the first stream or track id of the latest
 * directive.
 */
public class AudioUPLMetricRecorder {
    private final static NiceLogger LOGGER = Logger.forClass(AudioUPLMetricRecorder.class);

    private static UplMetricsRecorder sRecorder;
    private static boolean sShouldRecordMetrics;

    private static String sDirectiveTrackId;

    private AudioUPLMetricRecorder() {
    }

    // Sets a metric recorder for a directive whose trackId differs from the previous one.
    public static synchronized void setUPLMetricRecorderDetails(final Context context, final Intent intent,
                                                                final String directiveTrackId) {
        // A repeated trackId turns recording off and keeps the old recorder, so one track id is
        // never measured twice in a row.
        if (TextUtils.equals(directiveTrackId, sDirectiveTrackId)) {
            // If the trackId of the current directive matches the trackId of the previous directive
            // we should not record metrics for UPL for this directive
            sShouldRecordMetrics = false;
        } else {
            // If the trackId of current directive is different, the metric recorder is created
            // And since the previous recorder will be over-written, we may loose previous
            // directive's recorders
            sRecorder = UplMetricsRecorder.createRecorder(intent, context);
            sDirectiveTrackId = directiveTrackId;
            sShouldRecordMetrics = true;
        }
    }

    // Records the UPL metric if the trackId matches the current directive's trackId
    public static void recordAudioUPLMetrics(final String trackId) {
        if (sShouldRecordMetrics) {
            // Streams of other tracks are ignored; only the directive's own first stream is
            // recorded.
            if (TextUtils.equals(trackId, sDirectiveTrackId)) {
                if (sRecorder != null) {
                    sRecorder.recordUserPerceivedLatency(UplMetricsRecorder.UplType.Media);
                } else {
                    LOGGER.d("Metric recorder is null; cannot record Audio UPL metrics");
                }
            }
        }
    }

    static void setShouldRecordMetrics(final boolean value) {
        sShouldRecordMetrics = value;
    }

    static void setUPLRecorder(final UplMetricsRecorder recorder) {
        sRecorder = recorder;
    }

    public static UplMetricsRecorder getAudioUPLRecorder() {
        return sRecorder;
    }

    static void setDirectiveTrackId(final String directiveTrackId) {
        sDirectiveTrackId = directiveTrackId;
    }

    public static String getDirectiveTrackId() {
        return sDirectiveTrackId;
    }
}
