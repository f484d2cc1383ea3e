/*
 * Defines a feature flag whose value comes from a weblab and reads it back as an int.
 * getFlagBuilder creates a builder named by getName(), and configureFlagBuilder attaches the
 * weblab with a map from treatments C, T1 and T2 to "-1", "1" and "2". getIntValue parses whatever
 * value is retrieved and falls back to the default "-1" when reading or parsing fails.
 */
package com.amazon.alexa.flexiblemetrics.minerva.flagdefinitions;

import android.util.Log;

import com.amazon.flagdefinitions.FlagDefinition;
import com.amazon.floggle.FlagRetrieverCoordinatorBuilder;
import com.google.common.collect.ImmutableMap;

public class WeblabMinervaMetricFlag extends FlagDefinition {
    private static final String TAG = WeblabMinervaMetricFlag.class.getSimpleName();
    private static final String WEBLAB_NAME = "REGGAE_METRIC_REPORTING_540861";

    private static final String DCM_ENABLED_WEBLAB_VALUE = "-1";
    private static final String DCM_AND_MINERVA_ENABLED_WEBLAB_VALUE = "1";
    private static final String MINERVA_ENABLED_WEBLAB_VALUE = "2";

    private static final String TREATMENT_CONTROL = "C";
    private static final String TREATMENT_1 = "T1";
    private static final String TREATMENT_2 = "T2";

    private static final String DEFAULT_VALUE = DCM_ENABLED_WEBLAB_VALUE;

    /**
     * Parses the retrieved value, so treatment T1 gives "1" and returns 1. Any exception from
     * getValue or parseInt, such as a null or non-numeric value, is caught and the default "-1" is
     * parsed instead, returning -1.
     */
    public int getIntValue() {
        try {
            final String treatment = getValue();
            Log.i(TAG, "Accessing Minerva Weblab.  Treatment: " + treatment);

            return Integer.parseInt(treatment);
        } catch (Exception exception) {
            return Integer.parseInt(getDefaultValue());
        }
    }

    @Override
    public FlagRetrieverCoordinatorBuilder.FlagBuilder getFlagBuilder() {
        final FlagRetrieverCoordinatorBuilder.FlagBuilder flagBuilder =
                new FlagRetrieverCoordinatorBuilder.FlagBuilder(getName());
        return configureFlagBuilder(flagBuilder);
    }

    /**
     * Registers the weblab on the caller's builder, with the control treatment passed as the
     * second argument, and returns that same builder so it can be chained.
     */
    FlagRetrieverCoordinatorBuilder.FlagBuilder configureFlagBuilder(final FlagRetrieverCoordinatorBuilder.FlagBuilder flagBuilder) {
        flagBuilder.withWeblab(WEBLAB_NAME, TREATMENT_CONTROL, ImmutableMap.<String, String>builder()
                .put(TREATMENT_CONTROL, DCM_ENABLED_WEBLAB_VALUE)
                .put(TREATMENT_1, DCM_AND_MINERVA_ENABLED_WEBLAB_VALUE)
                .put(TREATMENT_2, MINERVA_ENABLED_WEBLAB_VALUE)
                .build());

        return flagBuilder;
    }

    /**
     * Same string the control treatment maps to, so getIntValue's fallback reports the control
     * value.
     */
    @Override
    public String getDefaultValue() {
        return DEFAULT_VALUE;
    }
}
