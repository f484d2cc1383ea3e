/*
 * Enables third-party metrics publishing on the configuration builder, passing the stored context
 * plus both the program name and source name from MediaRuntimeMetricsConfiguration.
 */
package com.amazon.alexamediaplayer.runtime.feature;

import android.content.Context;

import com.amazon.alexamediaplayer.configuration.Configuration;
import com.amazon.alexamediaplayer.runtime.metrics.MediaRuntimeMetricsConfiguration;

public class ThirdPartyMetricsFeatureProvider implements IAMPFeatureProvider {
    private Context context;

    public ThirdPartyMetricsFeatureProvider(Context context) {
        this.context = context;
    }

    /**
     * Enable third party metrics
     * @param context context
     * @return enabled third party metric
     */
    public static ThirdPartyMetricsFeatureProvider enabled(Context context) {
        // Static factory identical to the constructor, following the other providers' enabled(...)
        // pattern.
        return new ThirdPartyMetricsFeatureProvider(context);
    }

    @Override
    public void provide(Configuration.Builder builder) {
        builder.withThirdPartyMetricsPublisher(context,
                MediaRuntimeMetricsConfiguration.getMediaRuntimeProgramName(),
                MediaRuntimeMetricsConfiguration.getMediaRuntimeSourceName());
    }
}
