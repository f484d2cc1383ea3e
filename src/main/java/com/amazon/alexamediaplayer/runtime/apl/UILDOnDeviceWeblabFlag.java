/*
 * Defines a two-valued feature flag. A flag retriever resolves it from a system property and from
 * an experiment that maps treatment C to SD_NO_CHANGE and T1 to FAKE_UILD. getFlagValue parses the
 * retrieved string into the enum and falls back to SD_NO_CHANGE when no constant matches.
 */
package com.amazon.alexamediaplayer.runtime.apl;

import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.flagdefinitions.FlagDefinition;
import com.amazon.floggle.FlagRetrieverCoordinatorBuilder;
import com.google.common.collect.ImmutableMap;

/**
 *
 * Weblab FlagRetriever to check if UILD On Device is enabled.
 *
 */
public class UILDOnDeviceWeblabFlag extends FlagDefinition {
    private static final NiceLogger LOGGER = Logger.forClass(UILDOnDeviceWeblabFlag.class);

    static final String WEBLAB_NAME = "AMP_APL_NOW_PLAYING_DEVICE_DDS_346535";
    static final String TREATMENT_CONTROL = "C";
    static final String TREATMENT_1 = "T1";
    /**
     * System property registered through withSystemProperty; the builder decides how it ranks
     * against the experiment.
     */
    static final String PROPERTY_APL_UILD = "persist.amp.apl.uild";

    public enum Value {
        SD_NO_CHANGE,
        FAKE_UILD
    }

    @Override
    public String getDefaultValue() {
        // The default is the constant's name so that getFlagValue can parse it back with valueOf.
        return Value.SD_NO_CHANGE.name();
    }

    public Value getFlagValue() {
        try {
            // valueOf is case-sensitive and needs an exact name; e.g. "fake_uild" throws and
            // yields SD_NO_CHANGE.
            return Value.valueOf(getValue());
        } catch (IllegalArgumentException e) {
            LOGGER.e(e, "Could not get flag value, returning default");
            return Value.SD_NO_CHANGE;
        }
    }

    @Override
    public FlagRetrieverCoordinatorBuilder.FlagBuilder getFlagBuilder() {
        final FlagRetrieverCoordinatorBuilder.FlagBuilder builder = new FlagRetrieverCoordinatorBuilder.FlagBuilder(getName());
        builder.withSystemProperty(PROPERTY_APL_UILD);
        LOGGER.i("Using weblab name: %s", WEBLAB_NAME);
        // Keys are treatment names and values are enum names, so a resolved treatment gives a
        // string that getFlagValue can parse.
        ImmutableMap.Builder<String, String> treatmentMap = ImmutableMap.builder();
        treatmentMap.put(TREATMENT_CONTROL, Value.SD_NO_CHANGE.name());
        treatmentMap.put(TREATMENT_1, Value.FAKE_UILD.name());
        builder.withWeblab(WEBLAB_NAME, TREATMENT_CONTROL, treatmentMap.build());
        return builder;
    }
}
