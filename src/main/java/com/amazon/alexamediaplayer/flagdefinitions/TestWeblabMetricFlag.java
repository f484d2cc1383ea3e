/*
 * Declares a weblab-backed flag whose control treatment maps to the string "0" and treatment T1 to
 * "1", with "0" as the default value. getFlagBuilder registers that mapping on a new builder named
 * after getName(). getIntValue turns the string that getValue() returns into 0 or 1.
 */
package com.amazon.alexamediaplayer.flagdefinitions;

import com.amazon.flagdefinitions.FlagDefinition;
import com.amazon.floggle.FlagRetrieverCoordinatorBuilder;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableMap;

public class TestWeblabMetricFlag extends FlagDefinition {
    private static final String WEBLAB_NAME = "AMP_TEST_WEBLAB_METRIC_255143";
    private static final String TREATMENT_CONTROL = "C";
    private static final String TREATMENT_1 = "T1";
    private static final String ZERO = "0";
    private static final String ONE = "1";
    private static final String DEFAULT_VALUE = ZERO;

    /**
     * Returns an int weblab value based on the treatment.
     * @return integer representing weblab treatment where treatment C = 0, treatment T1 = 1
     */
    public int getIntValue() {
        String result = getValue();
        // The constant is the receiver, so a null value does not throw. Any value other than "0",
        // null included, yields 1.
        return ZERO.equals(result) ? 0 : 1;
    }

    @Override
    public FlagRetrieverCoordinatorBuilder.FlagBuilder getFlagBuilder() {
        return configureFlagBuilder(new FlagRetrieverCoordinatorBuilder.FlagBuilder(getName()));
    }

    @VisibleForTesting
    FlagRetrieverCoordinatorBuilder.FlagBuilder configureFlagBuilder(FlagRetrieverCoordinatorBuilder.FlagBuilder builder) {
        // The map ties each treatment name to the string the flag reports for it; for example, T1
        // becomes "1" and getIntValue turns that into 1.
        builder
                .withWeblab(
                        WEBLAB_NAME,
                        TREATMENT_CONTROL,
                        ImmutableMap.<String, String>builder()
                                .put(TREATMENT_CONTROL, ZERO)
                                .put(TREATMENT_1, ONE)
                                .build());
        return builder;
    }

    @Override
    public String getDefaultValue() {
        return DEFAULT_VALUE;
    }
}
