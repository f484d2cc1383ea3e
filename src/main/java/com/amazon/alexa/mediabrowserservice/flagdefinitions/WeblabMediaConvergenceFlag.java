/*
 * Base class for per-app media convergence flags. loadFlag picks a concrete subclass by package
 * name and fetches it from FlagLoader, and each subclass supplies only its weblab name and default
 * value. getIntValueForTreatment, the WeblabConfigReaderInterface method, parses the flag value to
 * an int and falls back to the parsed default. Every subclass shares the same weblab wiring, in
 * which treatment C maps to "0" and T1 maps to "1".
 */
package com.amazon.alexa.mediabrowserservice.flagdefinitions;

import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.WeblabConfigReaderInterface;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.flagdefinitions.FlagDefinition;
import com.amazon.flagdefinitions.FlagLoader;
import com.amazon.floggle.FlagRetrieverCoordinatorBuilder;
import com.google.common.collect.ImmutableMap;

public abstract class WeblabMediaConvergenceFlag extends FlagDefinition implements WeblabConfigReaderInterface {
    private static final NiceLogger LOGGER = Logger.forClass(WeblabMediaConvergenceFlag.class);

    public static WeblabMediaConvergenceFlag loadFlag(String packageName) {
        WeblabMediaConvergenceFlag weblabMediaConvergenceFlag;
        // Each known app package gets its own media convergence flag
        switch (packageName) {
            case "com.amazon.bishop":
                LOGGER.i("Loading MC flag for multimodal app [%s].", packageName);
                weblabMediaConvergenceFlag = (WeblabMediaConvergenceFlag) FlagLoader.getInstance().getFlag(WeblabMediaConvergenceMultimodalFlag.class);
                break;
            case "com.amazon.mediaplayeragent":
                LOGGER.i("Loading MC flag for headless app [%s].", packageName);
                weblabMediaConvergenceFlag = (WeblabMediaConvergenceFlag) FlagLoader.getInstance().getFlag(WeblabMediaConvergenceHeadlessFlag.class);
                break;
            case "com.amazon.spotify.mediabrowserservice":
                LOGGER.i("Loading MC flag for SMBS app [%s].", packageName);
                weblabMediaConvergenceFlag = (WeblabMediaConvergenceFlag) FlagLoader.getInstance().getFlag(WeblabSpotifyMediaConvergenceFlag.class);
                break;
            default:
                // Unknown apps fall back to the media portability flag
                LOGGER.w("Loading MC flag for an unknown app [%s].", packageName);
                weblabMediaConvergenceFlag = (WeblabMediaConvergenceFlag) FlagLoader.getInstance().getFlag(WeblabMediaPortabilityFlag.class);
                break;
        }
        return weblabMediaConvergenceFlag;
    }

    @Override
    public int getIntValueForTreatment() {
        try {
            String treatment = getValue();
            LOGGER.i("Accessing Weblab %s. Treatment: %s", getWeblabName(), treatment);
            return Integer.parseInt(treatment);
        } catch (Exception e) {
            return getDefaultValueInt();
        }
    }

    /**
     * Parses the subclass's getDefaultValue(). Every shown subclass returns "0" or "1", so the
     * logged fallback of 0 is reached only when an override returns something unparseable.
     */
    int getDefaultValueInt() {
        try {
            return Integer.parseInt(getDefaultValue());
        } catch (Exception e) {
            LOGGER.e("Failed to parse the default value: %s, MC disabled", getDefaultValue());
            return 0;
        }
    }

    @Override
    public FlagRetrieverCoordinatorBuilder.FlagBuilder getFlagBuilder() {
        FlagRetrieverCoordinatorBuilder.FlagBuilder builder = new FlagRetrieverCoordinatorBuilder.FlagBuilder(getName());
        return configureFlagBuilder(builder);
    }

    FlagRetrieverCoordinatorBuilder.FlagBuilder configureFlagBuilder(FlagRetrieverCoordinatorBuilder.FlagBuilder builder) {
        LOGGER.i("Configuring weblab flag builder for RAMBS");
        // Uses the same treatment map as AudioPlayerConfigFlag, C to "0" and T1 to "1", under
        // whatever weblab name the subclass returns.
        builder.withWeblab(getWeblabName(), "C", ImmutableMap.<String, String>builder()
                .put("C", "0")
                .put("T1", "1").build());
        return builder;
    }

    @Override
    public String getDefaultValue() {
        // Three of the four shown subclasses override this with "1"; the portability flag keeps
        // "0".
        return "0";
    }

    /**
     * Called both when building the flag and when logging each read.
     */
    protected abstract String getWeblabName();
}
