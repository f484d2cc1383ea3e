/*
 * Defines a feature flag bound to the persist.amp.wha.shm system property, defaulting to "true";
 * getFlagBuilder names the flag and attaches that property.
 */
package com.amazon.alexamediaplayer.wholehomeaudio;

import com.amazon.flagdefinitions.FlagDefinition;
import com.amazon.floggle.FlagRetrieverCoordinatorBuilder.FlagBuilder;

public class WHASharedMemoryEnabledFlag extends FlagDefinition {
    private final static String SYSTEM_PROP_NAME = "persist.amp.wha.shm";
    private final static String TRUE = "true";
    private final static String DEFAULT_VALUE = TRUE;

    /**
     * The match is case-sensitive, so a value such as "TRUE" or "1" reads as false, and a null
     * value also gives false.
     */
    public boolean getBooleanValue() {
        return TRUE.equals(getValue());
    }

    @Override
    public FlagBuilder getFlagBuilder() {
        return configureFlagBuilder(new FlagBuilder(getName()));
    }

    FlagBuilder configureFlagBuilder(FlagBuilder flagBuilder) {
        flagBuilder.withSystemProperty(SYSTEM_PROP_NAME);
        return flagBuilder;
    }

    @Override
    public String getDefaultValue() {
        return DEFAULT_VALUE;
    }

}
