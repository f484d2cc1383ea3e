package com.amazon.alexamediaplayer.runtime.feature;

import com.amazon.alexamediaplayer.configuration.Configuration;

/**
 * Provide services for enabling individual features in the App
 */
public interface IAMPFeatureProvider {
    /**
     * Provide services for enabling individual features in the App
     * @param builder configuration builder
     */
    void provide(Configuration.Builder builder);
}
