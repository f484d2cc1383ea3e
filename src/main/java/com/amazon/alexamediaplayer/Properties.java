/*
 * Holds the names of system property keys, plus typed readers over a replaceable PropertyProvider.
 * Each getter reads the raw string from the current provider and returns the caller's default when
 * that string is null or empty; otherwise it parses the string to the requested type. The provider
 * starts as SystemPropertiesUtil. It can be swapped with setPropertyProvider and restored with
 * resetPropertyProvider, for example around tests. The provider is held in a plain static field
 * with no synchronization.
 */
package com.amazon.alexamediaplayer;

import android.text.TextUtils;

import com.google.common.base.Preconditions;

public final class Properties {
    public static final String ESDK_RESET_TIMEOUT_MINUTES = "persist.amp.esdk.reset.minutes";
    public static final String ESDK_VERSION = "persist.amp.esdk.version";

    /**
     * The accepted values are given by the three constants that follow.
     */
    public static final String WHA_SERVICE_STRATEGY = "persist.amp.wha.serviceStrategy"; //real, stub, simulate
    public static final String WHA_SERVICE_STRATEGY_STUB = "stub";
    public static final String WHA_SERVICE_STRATEGY_SIMULATE = "simulate";
    public static final String WHA_SERVICE_STRATEGY_REAL = "real";
    public static final String WHA_SIMULATE_PLAY_AT_DELAY = "persist.amp.wha.playAtDelay";
    public static final String WHA_STUB_SERVICE_COMPONENT = "persist.amp.wha.stubService";
    public static final String WHA_USE_SHARED_MEMORY = "persist.amp.wha.shm"; // true or false

    public static final String TSB_MAX_BATCH_DURATION = "persist.tsb.maxBatchMinutes";
    public static final String TSB_MIN_BATCH_DURATION = "persist.tsb.minBatchMinutes";
    public static final String TSB_MAX_BATCH_SIZE = "persist.tsb.maxBatchSize";
    public static final String TSB_BATCH_CHECK_PERIOD = "persist.tsb.batchPeriodSeconds";
    public static final String TSB_MIN_SEGMENT_DURATION = "persist.tsb.minSegmentSeconds";

    public static final String HTTP_GET_ONLY = "persist.amp.http.get_only";
    public static final String MEDIA_PREBUFFERING = "persist.amp.prebuffer";
    public static final String HTTP_HEADER_LOGGING = "persist.amp.log.httpheaders";
    public static final String HTTP_THROTTLING_LOGGING = "persist.amp.log.http.throttling";
    public static final String ESDK_LOGGING_LEVEL = "persist.amp.log.esdklevel";
    public static final String AUDIO_VIDEO_LOGGING_LEVEL = "persist.amp.log.audiovideo";
    public static final String PAUSED_PREBUFFER_LIMIT_SECONDS = "persist.amp.prebuffer.paused";
    public static final String CLEAR_DATA_TIMEOUT_SECONDS = "persist.amp.cleardata.seconds";
    public static final String VERBOSE_LOGGING_ENABLED = "persist.amp.log.verbose";
    public static final String VERBOSE_LOADCONTROL_LOGGING_ENABLED = "persist.amp.log.load.verbose";
    public static final String TEST_DATASOURCE_MODE_PROPERTY_NAME = "persist.amp.test.dsstubs";

    public static final String DEMUX_AUDIO_FETCHER = "persist.reggae.demux_fetcher";

    public static final String RALPH_ENABLED = "persist.amp.ralph.enabled";

    public static final String FORCE_LAUNCH_NATIVE = "persist.amp.native.force";

    /**
     * Keys that switch on extra logging for individual areas.
     */
    public static class Log {
        public static final String CLUSTER_PROVIDER = "persist.amp.log.clusterprovider";
        public static final String ALL = "persist.amp.log.all";
        public static final String PLAYBACK_STATE_UTIL = "persist.amp.log.APStateUtil";
        public static final String SPOTIFY_POSITION = "persist.amp.log.spotifyposition";
    }

    /**
     * Returns the raw string value for a key; every getter here treats a null or empty result as
     * unset.
     */
    public interface PropertyProvider {
        String get(String propertyName);
    }

    private static final String DEBUG_BUILD = "ro.debuggable";

    /**
     * This must be declared before sPropertyProvider, because static fields initialize in textual
     * order; in the reverse order sPropertyProvider would start out null.
     */
    private static PropertyProvider DEFAULT_PROPERTY_PROVIDER = new SystemPropertiesUtil();

    private Properties() { }

    private static PropertyProvider sPropertyProvider = DEFAULT_PROPERTY_PROVIDER;

    public static void setPropertyProvider(final PropertyProvider propertyProvider) {
        // A null provider is rejected with a NullPointerException, so the getters always have a
        // provider to call.
        Preconditions.checkNotNull(propertyProvider);
        sPropertyProvider = propertyProvider;
    }

    public static void resetPropertyProvider() {
        setPropertyProvider(DEFAULT_PROPERTY_PROVIDER);
    }

    public static boolean hasProperty(final String name) {
        // True only for a non-empty value, which matches the rule the getters use to fall back to
        // their defaults.
        return !TextUtils.isEmpty(sPropertyProvider.get(name));
    }

    public static String getProperty(final String name, final String defaultValue) {
        final String providerString = sPropertyProvider.get(name);
        if(TextUtils.isEmpty(providerString)) {
            return defaultValue;
        } else {
            return providerString;
        }
    }

    /**
     * The default covers only null or empty values. A non-numeric value such as "abc" or "1.5"
     * makes Integer.parseInt throw NumberFormatException instead.
     */
    public static int getProperty(final String name, final int defaultValue) {
        final String providerString = sPropertyProvider.get(name);
        if (!TextUtils.isEmpty(providerString)) {
            return Integer.parseInt(providerString);
        } else {
            return defaultValue;
        }
    }

    /**
     * Boolean.parseBoolean returns true only for "true" in any letter case. Any other non-empty
     * value, such as "1" or "yes", yields false rather than the default.
     */
    public static boolean getProperty(final String name, final boolean defaultValue) {
        final String providerString = sPropertyProvider.get(name);
        if (!TextUtils.isEmpty(providerString)) {
            return Boolean.parseBoolean(providerString);
        } else {
            return defaultValue;
        }
    }

    /**
     * Same rule as the int reader: an empty value gives the default, and non-numeric text makes
     * Long.parseLong throw.
     */
    public static long getProperty(final String name, final long defaultValue) {
        final String providerString = sPropertyProvider.get(name);
        if (!TextUtils.isEmpty(providerString)) {
            return Long.parseLong(providerString);
        } else {
            return defaultValue;
        }
    }

    /**
     * The property is read as an int with default 0: "1" gives true, while "0" or an unset value
     * gives false.
     */
    public static boolean isDebugBuild() {
        return getProperty(DEBUG_BUILD, 0) == 1;
    }
}
