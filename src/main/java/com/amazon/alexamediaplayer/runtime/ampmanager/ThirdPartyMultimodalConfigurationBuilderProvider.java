/*
 * Builds on the multimodal configuration by adding third-party metrics and auto-flag features.
 * provide applies features to one builder in a fixed order: base features, then the multimodal
 * communicator, then third-party metrics, and finally the auto flag. The dual-mode flag is fixed
 * at construction and is passed only to the auto-flag provider.
 */
package com.amazon.alexamediaplayer.runtime.ampmanager;

import amazon.speech.synchronizedsimclient.ISynchronizedSimClient;

import android.content.Context;

import com.amazon.alexamediaplayer.configuration.Configuration;
import com.amazon.alexamediaplayer.runtime.MediaSessionManager;
import com.amazon.alexamediaplayer.runtime.feature.AutoFlagFeatureProvider;
import com.amazon.alexamediaplayer.runtime.feature.ThirdPartyMetricsFeatureProvider;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.whad.api.WholeHomeAudioServiceClient;

public class ThirdPartyMultimodalConfigurationBuilderProvider extends MultimodalConfigurationBuilderProvider {
    private static final NiceLogger LOGGER = Logger.forClass(ThirdPartyMultimodalConfigurationBuilderProvider.class);

    /**
     * Immutable after construction; the only value that differs between instances of this
     * subclass.
     */
    private final boolean hasDualMode;

    public ThirdPartyMultimodalConfigurationBuilderProvider(
            Context context,
            MediaSessionManager mediaSessionManager,
            ISynchronizedSimClient simClient,
            WholeHomeAudioServiceClient whasClient,
            boolean hasDualMode) {
        super(context, mediaSessionManager, simClient, whasClient);
        this.hasDualMode = hasDualMode;
    }

    @Override
    public Configuration.Builder provide() {
        // The superclass has already applied the base and multimodal communicator features, so the
        // two providers below only add to that builder.
        Configuration.Builder configurationBuilder = super.provide();
        getThirdPartyMetricsFeatureProvider().provide(configurationBuilder);
        getAutoFlagFeatureProvider().provide(configurationBuilder);

        return configurationBuilder;
    }

    /**
     * Package-private factories that create a fresh provider on every provide call; they can be
     * overridden to substitute providers.
     */
    ThirdPartyMetricsFeatureProvider getThirdPartyMetricsFeatureProvider() {
        return ThirdPartyMetricsFeatureProvider.enabled(context);
    }

    AutoFlagFeatureProvider getAutoFlagFeatureProvider() {
        // Passes the constructor's hasDualMode, so two instances built with different flags
        // configure the auto flag differently.
        return AutoFlagFeatureProvider.enabled(context, hasDualMode);
    }
}
