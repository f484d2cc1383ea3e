package com.amazon.alexamediaplayer.runtime.feature;

import amazon.media.AmazonAudioManager;

import android.content.Context;
import android.media.AudioAttributes;

import com.amazon.alexamediaplayer.configuration.Configuration;

/**
 * Enable Auto Flag functionality
 */
public class AutoFlagFeatureProvider implements IAMPFeatureProvider {

    /**
     * Stored but not read by this class.
     */
    private Context context;
    private boolean hasDualMode;

    public AutoFlagFeatureProvider(Context context, boolean hasDualMode) {
        this.context = context;
        this.hasDualMode = hasDualMode;
    }

    /**
     * Enable Auto Flag functionality
     * @param context
     * @param hasDualMode true enables auto mode.
     * @return
     */
    public static AutoFlagFeatureProvider enabled(Context context, boolean hasDualMode) {
        return new AutoFlagFeatureProvider(context, hasDualMode);
    }

    /**
     * Function to add Audio attribute functionality in configuration.
     * @param builder
     */
    @Override
    public void provide(Configuration.Builder builder) {
        // Without dual mode the builder's audio attributes are left untouched.
        if (hasDualMode) {
            AudioAttributes.Builder audioAttrBuilder = new AudioAttributes.Builder();
            // Only the auto-output flag is set; the other attributes keep the builder's defaults.
            audioAttrBuilder.setFlags(AmazonAudioManager.FLAG_AUTO_OUT);
            builder.audioAttributes(audioAttrBuilder.build());
        }
    }
}
