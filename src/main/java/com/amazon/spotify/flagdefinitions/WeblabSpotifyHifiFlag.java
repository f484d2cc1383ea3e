/*
 * Defines a flag whose value comes from a weblab. Subclasses supply the flag and weblab names, and
 * configureFlagBuilder maps treatments C, T1 and T2 to their quality strings, with C as the
 * default treatment. Reading the value falls back to current on any exception, which matches the
 * declared default.
 */
package com.amazon.spotify.flagdefinitions;

import android.util.Log;

import com.amazon.flagdefinitions.FlagDefinition;
import com.amazon.floggle.FlagRetrieverCoordinatorBuilder.FlagBuilder;
import com.google.common.collect.ImmutableMap;

public abstract class WeblabSpotifyHifiFlag extends FlagDefinition {
    private static final String TAG = "WeblabSpotifyHifiFlag";

    public String getStringValue() {
        try {
            String songQuality = getValue();
            Log.i(TAG, "Accessing Spotify Hifi Weblab.  Treatment: " + songQuality);
            return songQuality;
        } catch (Exception e) {
            return "current";
        }
    }

    protected abstract String getWeblabName();

    public FlagBuilder getFlagBuilder() {
        return configureFlagBuilder(new FlagBuilder(getName()));
    }

    FlagBuilder configureFlagBuilder(FlagBuilder builder) {
        builder.withWeblab(getWeblabName(), "C", ImmutableMap.<String, String>builder().put("C", "current").put("T1", "current_flac").put("T2", "current_flac_mrm").build());
        return builder;
    }

    public String getDefaultValue() {
        return "current";
    }
}
