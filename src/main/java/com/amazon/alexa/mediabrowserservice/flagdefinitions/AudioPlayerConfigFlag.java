/*
 * Reads an integer audio player mode from a weblab-backed flag. The flag builder maps treatment C
 * to "0" and T1 to "1". getIntValue parses the current value for one recognised property key and
 * otherwise falls back to the parsed default, which is 0.
 */
package com.amazon.alexa.mediabrowserservice.flagdefinitions;

import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.flagdefinitions.FlagDefinition;
import com.amazon.flagdefinitions.FlagLoader;
import com.amazon.floggle.FlagRetrieverCoordinatorBuilder;
import com.google.common.collect.ImmutableMap;

public class AudioPlayerConfigFlag extends FlagDefinition {

    private static final NiceLogger LOGGER = Logger.forClass(AudioPlayerConfigFlag.class);

    public static AudioPlayerConfigFlag loadFlag(String packageName) {
        return FlagLoader.getInstance().getFlag(AudioPlayerConfigFlag.class);
    }

    /**
     * Only the audio player mode property key is served from the flag; any other key returns the
     * default. A non-numeric value such as "abc" makes parseInt throw, and the catch also returns
     * the default.
     */
    public int getIntValue(String systemPropertyKey) {
        try {
            if ("persist.amazon.audioplayer.mode".equals(systemPropertyKey)) {
                String treatment = getValue();
                LOGGER.i("Accessing Weblab %s. Treatment: %s", getWeblabName(), treatment);
                return Integer.parseInt(treatment);
            }
        } catch (Exception e) {
            return getDefaultValueInt();
        }
        return getDefaultValueInt();
    }

    /**
     * Parses getDefaultValue(); with the "0" returned here that gives 0, and an unparseable
     * override also yields 0 after an error is logged.
     */
    int getDefaultValueInt() {
        try {
            return Integer.parseInt(getDefaultValue());
        } catch (Exception e) {
            LOGGER.e("Failed to parse the default value: %s, FSM disabled", getDefaultValue());
            return 0;
        }
    }

    @Override
    public FlagRetrieverCoordinatorBuilder.FlagBuilder getFlagBuilder() {
        FlagRetrieverCoordinatorBuilder.FlagBuilder builder = new FlagRetrieverCoordinatorBuilder.FlagBuilder(getName());
        return configureFlagBuilder(builder);
    }

    FlagRetrieverCoordinatorBuilder.FlagBuilder configureFlagBuilder(FlagRetrieverCoordinatorBuilder.FlagBuilder builder) {
        LOGGER.i("Configuring AP CA weblab flag builder for RAMBS");
        // Registers the weblab named by getWeblabName() with treatment C mapped to "0" and T1
        // mapped to "1"; these strings are what getIntValue later parses to 0 or 1.
        builder.withWeblab(getWeblabName(), "C", ImmutableMap.<String, String>builder()
                .put("C", "0")
                .put("T1", "1").build());
        return builder;
    }

    @Override
    public String getDefaultValue() {
        return "0";
    }

    protected String getWeblabName() {
        return "DEVICE_AUDIOPLAYER_SWITCH_1059456";
    }
}
