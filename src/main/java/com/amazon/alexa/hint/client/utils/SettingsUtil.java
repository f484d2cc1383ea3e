package com.amazon.alexa.hint.client.utils;

import com.amazon.androidsystempropertiesutil.PropertyFetcher;

/**
 * Reads the developer settings that point the hint client at another endpoint.
 */
public final class SettingsUtil {

    private SettingsUtil() {
    }

    /**
     * @return the hint service URL that overrides the resolved one, or null when none is set
     */
    public static String getHintServiceUrl() {
        return new PropertyFetcher().getProperty("persist.amazon.hint.url", null);
    }

    /**
     * @return the speech cloud host the device is set to, or null when none is set
     */
    public static String getSclHost() {
        return new PropertyFetcher().getProperty("persist.amazon.scl.host", null);
    }
}
