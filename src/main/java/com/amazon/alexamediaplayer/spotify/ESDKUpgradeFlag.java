/*
 * Flag that selects which LibraryVariant to load. Its value is read from the
 * persist.amp.esdk.version system property, and its default value is the version name of
 * ESDK_v3_114.
 */
package com.amazon.alexamediaplayer.spotify;

import com.amazon.flagdefinitions.FlagDefinition;
import com.amazon.floggle.FlagRetrieverCoordinatorBuilder.FlagBuilder;

public class ESDKUpgradeFlag extends FlagDefinition {

    /**
     * Legacy version name, still mapped to ESDK_v3_114.
     */
    @Deprecated
    private static final String PROP_3_114_42 = "3.114.42";


    private static final String DEFAULT_VALUE =
            LibraryVariant.ESDK_v3_114.getVersionName();

    public LibraryVariant getLibraryVariantValue(){
        return libraryVariantFromString(getValue());
    }

    @Override
    public String getDefaultValue() {
        return DEFAULT_VALUE;
    }

    @Override
    public FlagBuilder getFlagBuilder() {
        return configureFlagBuilder(new FlagBuilder(getName()));
    }

    /**
     * Binds the flag to the system property; getFlagBuilder applies this to a builder named after
     * the flag.
     */
    private FlagBuilder configureFlagBuilder(final FlagBuilder flagBuilder) {
        flagBuilder.withSystemProperty("persist.amp.esdk.version");
        return flagBuilder;
    }

    /**
     * Returns the variant whose version name equals value exactly. If none matches, the legacy
     * string maps to ESDK_v3_114, and anything else, null included, maps to ESDK_v3_20. An
     * unrecognised property value therefore yields a different variant than the default value
     * does.
     */
    private LibraryVariant libraryVariantFromString(final String value) {
        for (LibraryVariant variant : LibraryVariant.values()) {
            if (variant.getVersionName().equals(value)) {
                return variant;
            }
        }
        // Try and load the remaining Property value if present, otherwise default to ESDK_v3_20
        if (PROP_3_114_42.equals(value)) {
            return LibraryVariant.ESDK_v3_114;
        } else {
            return LibraryVariant.ESDK_v3_20;
        }
    }
}
