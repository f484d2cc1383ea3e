/*
 * Defines a weblab-backed flag whose control treatment maps to "-1" and treatment T1 to "2", with
 * "-1" as the default. The value is exposed as an int through the WeblabConfigReaderInterface
 * method. getFlagBuilder registers the mapping on a new builder named after getName().
 * getIntValueForTreatment logs the string that getValue() returns and parses it.
 */
package com.amazon.alexamediaplayer.flagdefinitions;

import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.WeblabConfigReaderInterface;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.flagdefinitions.FlagDefinition;
import com.amazon.floggle.FlagRetrieverCoordinatorBuilder;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableMap;

public class WeblabMediaPortabilityFlag extends FlagDefinition implements WeblabConfigReaderInterface {

    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(WeblabMediaPortabilityFlag.class);

    private static final String WEBLAB_NAME = "DEVICE_MEDIA_CONVERGENCE_464813";
    private static final String TREATMENT_CONTROL = "C";
    private static final String TREATMENT_1 = "T1";
    private static final String PROPERTY_TO_SHADOW = "persist.amazon.wha.mp.mode";
    private static final String MEDIA_PORTABILITY_ENABLED_VALUE = "2";

    private static final String DEFAULT_VALUE = "-1";

    /**
     * Returns an int weblab value based on the treatment.
     * @return integer representing weblab treatment where treatment C = -1, treatment T1 = 2
     */
    @Override
    public int getIntValueForTreatment() {

        // Falls back to -1 when the value is not an integer.
        try {
            String value = getValue();
            LOGGER.i("Accessing Weblab.  Treatment: %s", value);
            // Example: T1 maps to "2", which parses to 2. A null or non-numeric string makes
            // parseInt throw NumberFormatException, which the catch below handles.
            return Integer.parseInt(value);
        } catch (Exception e) {
            // The fallback equals the control value, so a failed read gives the same result as the
            // control treatment.
            return -1;
        }
    }

    @Override
    public FlagRetrieverCoordinatorBuilder.FlagBuilder getFlagBuilder() {
        return configureFlagBuilder(new FlagRetrieverCoordinatorBuilder.FlagBuilder(getName()));
    }

    @VisibleForTesting
    FlagRetrieverCoordinatorBuilder.FlagBuilder configureFlagBuilder(FlagRetrieverCoordinatorBuilder.FlagBuilder builder) {
        // Control reuses DEFAULT_VALUE, so the control treatment and the default both read as "-1"
        // and parse to -1.
        builder
                .withWeblab(
                        WEBLAB_NAME,
                        TREATMENT_CONTROL,
                        ImmutableMap.<String, String>builder()
                                .put(TREATMENT_CONTROL, DEFAULT_VALUE)
                                .put(TREATMENT_1, MEDIA_PORTABILITY_ENABLED_VALUE)
                                .build());
        return builder;
    }

    @Override
    public String getDefaultValue() {
        return DEFAULT_VALUE;
    }

}
