/*
 * Selects how media downloads use HTTP: either a HEAD request first or GET only. getFlagBuilder
 * sets up two sources, a system property and a weblab whose treatments map to Value names.
 * getFlagValue parses the resolved string back into the enum and falls back to HEAD_FIRST when the
 * string is not a Value name.
 */
package com.amazon.alexamediaplayer.flagdefinitions;

import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.flagdefinitions.FlagDefinition;
import com.amazon.floggle.FlagRetrieverCoordinatorBuilder;
import com.google.common.collect.ImmutableMap;

/**
 * Flag controlling media download http method
 */
public class HttpGetWeblabFlag extends FlagDefinition {
    static final String WEBLAB_NAME = "AMP_HTTP_GET_ONLY_BETA_327763";

    // Value to represent the control weblab treatment
    static final String TREATMENT_CONTROL = "C";
    // Value to represent the T1 weblab treatment
    @SuppressWarnings("SpellCheckingInspection")
    static final String TREATMENT_1 = "T1";

    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(HttpGetWeblabFlag.class);

    /**
     * Http method enum
     */
    public enum Value {
        HEAD_FIRST,
        GET_ONLY
    }

    @Override
    public String getDefaultValue() {
        return Value.HEAD_FIRST.name();
    }

    public Value getFlagValue() {
        try {
            // Enum.valueOf is case-sensitive and throws IllegalArgumentException for any string
            // that is not exactly a constant name. For example, "get_only" logs the error and
            // yields HEAD_FIRST.
            return Value.valueOf(getValue());
        } catch (IllegalArgumentException e) {
            LOGGER.e(e, "Could not get flag value, returning default");
            return Value.HEAD_FIRST;
        }
    }

    @Override
    public FlagRetrieverCoordinatorBuilder.FlagBuilder getFlagBuilder() {
        FlagRetrieverCoordinatorBuilder.FlagBuilder b = new FlagRetrieverCoordinatorBuilder.FlagBuilder(getName());
        b.withSystemProperty("persist.amp.http.get_only");
        LOGGER.i("HttpGetWeblabFlag using weblab name: %s", WEBLAB_NAME);
        // Each treatment maps to a Value name that getFlagValue can parse: C gives HEAD_FIRST and
        // T1 gives GET_ONLY.
        b.withWeblab(WEBLAB_NAME, TREATMENT_CONTROL,
                ImmutableMap.<String,String>builder()
                        .put(TREATMENT_CONTROL, Value.HEAD_FIRST.name())
                        .put(TREATMENT_1, Value.GET_ONLY.name())
                        .build());
        return b;
    }
}
