/*
 * Reads a secure system setting that defaults to 1 when absent; collection counts as enabled only
 * when the value is exactly 1, so 0 or 2 both mean disabled.
 */
package com.amazon.alexa.datastore.metrics;

import android.content.Context;
import android.provider.Settings;

public class MetricUploadSettingsProvider {

    private static final String METRICS_USAGE_ENABLED = "USAGE_METRICS_UPLOAD_ENABLED";

    public boolean isMetricsCollectionEnabled(Context context) {
        return getMetricsUsageField(context) == 1;
    }

    /**
     * Package-private so the raw read can be replaced separately from the comparison.
     */
    int getMetricsUsageField(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), METRICS_USAGE_ENABLED, 1);
    }
}
