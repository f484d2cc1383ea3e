package com.amazon.audioplayer.mediabrowserservice.metrics;

import android.content.Context;

import com.amazon.alexa.flexiblemetrics.minerva.MinervaMetricsPublisher;
import com.amazon.alexa.flexiblemetrics.minerva.MinervaMetricsPublisherProvider;

/**
 * This class is used to record metrics to Minerva
 */
public class MinervaMetricsManager {
    private MinervaMetricsPublisher minervaMetricsPublisher;

    /**
     * Creates metrics manager for recording metrics.
     *
     * @param context context of this mediaBrowserService
     */
    public MinervaMetricsManager(Context context, String programName, String serviceName) {
        // The cast fails at construction if the provider returns another publisher type.
        minervaMetricsPublisher =
            (MinervaMetricsPublisher) new MinervaMetricsPublisherProvider().getMetricsPublisher(context, programName, serviceName);
    }

    public MinervaMetricsManager(Context context) {
        this(context, "RalphAdaptedMediaBrowserService", "RalphAdaptedMediaBrowserService");
    }

    /**
     * If the minervaMetricsPublisher exists, use it
     *
     * @param metricID The ID of the metric
     * @param value The data point
     */
    private void recordOccurence(String metricID, double value) {
        // A null publisher makes every recording call a silent no-op.
        if (minervaMetricsPublisher != null) {
            minervaMetricsPublisher.reportCount(metricID, value);
        }
    }

    /**
     * Records the intent you have received
     *
     * @param intent The intent string received
     * @param value The value of the metric - the data point of the occurence of that intent
     */
    public void recordReceivedIntent(String intent, double value) {
        // Keeps the part after the last dot, upper-cased, plus "_RECEIVED"; for example
        // "android.intent.action.MEDIA_BUTTON" becomes "MEDIA_BUTTON_RECEIVED". A string with no
        // dot is used whole, and toUpperCase follows the default locale.
        String metricID = intent.substring(intent.lastIndexOf(".") + 1).toUpperCase() + "_RECEIVED";
        recordOccurence(metricID, value);
    }

    /**
     * Records the intent you have received, and sets the value for you (1.0)
     *
     * @param intent The intent string received
     */
    public void recordReceivedIntent(String intent) {
        recordReceivedIntent(intent, 1.0);
    }
}
