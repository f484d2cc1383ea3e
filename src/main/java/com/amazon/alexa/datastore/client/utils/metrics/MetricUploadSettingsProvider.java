/*
 * Reads the secure setting USAGE_METRICS_UPLOAD_ENABLED and treats metrics as enabled only when it
 * equals 1, with 1 as the default when the setting is unset.
 */
package com.amazon.alexa.datastore.client.utils.metrics;

import android.content.Context;
import android.provider.Settings;

public class MetricUploadSettingsProvider {

    public boolean isMetricsCollectionEnabled(Context context) {
        return getMetricsUsageField(context) == 1;
    }

    int getMetricsUsageField(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "USAGE_METRICS_UPLOAD_ENABLED", 1);
    }
}
