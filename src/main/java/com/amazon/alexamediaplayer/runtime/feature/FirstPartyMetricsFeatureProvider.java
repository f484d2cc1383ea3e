/*
 * Enables first-party metrics publishing on the configuration builder, using the stored context
 * and the media runtime program name from MediaRuntimeMetricsConfiguration.
 */
package com.amazon.alexamediaplayer.runtime.feature;

import android.content.Context;

import com.amazon.alexamediaplayer.configuration.Configuration;
import com.amazon.alexamediaplayer.runtime.metrics.MediaRuntimeMetricsConfiguration;

public class FirstPartyMetricsFeatureProvider implements IAMPFeatureProvider {
    private Context context;

    public FirstPartyMetricsFeatureProvider(Context context) {
        this.context = context;
    }

    /**
     *  Enable first party metrics feature
     * @param context
     * @return enable first party metrics
     */
    public static FirstPartyMetricsFeatureProvider enabled(Context context) {
        return new FirstPartyMetricsFeatureProvider(context);
    }

    @Override
    public void provide(Configuration.Builder builder) {
        // The context captured at construction is passed on here, so it must still be usable when
        // provide runs.
        builder.withFirstPartyMetricsPublisher(context,
                MediaRuntimeMetricsConfiguration.getMediaRuntimeProgramName());
    }
}
