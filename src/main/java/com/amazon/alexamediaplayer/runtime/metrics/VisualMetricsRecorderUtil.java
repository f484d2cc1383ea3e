package com.amazon.alexamediaplayer.runtime.metrics;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.apl.SetDocumentDirective;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.PlayerInfoDirective;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.libretto.common.VisualUPLMetricRecorder;

/**
 * This class wraps the methods exposed from {@link VisualUPLMetricRecorder}
 */
public class VisualMetricsRecorderUtil {

    private static final NiceLogger LOGGER = Logger.forClass(VisualMetricsRecorderUtil.class);

    /**
     * Nothing to return, just log as debug
     */
    public static synchronized void init(final Application application) {
        String programName = MediaRuntimeMetricsConfiguration.getMediaRuntimeProgramName();
        String sourceName = MediaRuntimeMetricsConfiguration.getMediaRuntimeSourceName();
        LOGGER.d(String.format("VisualUPLRecorderUtil init with programName:%s, sourceName:%s", programName, sourceName));
    }

    /**
     * Passes the media id of the player info directive to the visual UPL recorder.
     */
    public static void initPlayInfoDirectiveMetrics(
            final Intent intent,
            final PlayerInfoDirective playerInfoDirective,
            final Context context
    ) {
        VisualUPLMetricRecorder.setUPLMetricRecorderDetails(intent, playerInfoDirective.getMediaId(), context);
    }

    /**
     * Passes the presentation session id of the set document directive to the visual UPL recorder.
     */
    public static void initSetDocumentDirectiveMetrics(
            final Intent intent,
            final SetDocumentDirective setDocumentDirective,
            final Context context) {
        VisualUPLMetricRecorder.setUPLMetricRecorderDetails(intent,
                setDocumentDirective.getPresentationSession() == null ? null : setDocumentDirective.getPresentationSession().getPresentationSessionId(),
                context);
    }

    /**
     * Records the visual UPL metrics for the given ingress.
     */
    public static void recordVisualUPL(
           final String ingressName
    ) {
        VisualUPLMetricRecorder.recordVisualUPLMetrics(ingressName);
    }
}
