package com.amazon.alexamediaplayer.v2factory.util;

import android.text.TextUtils;

import com.google.common.base.Preconditions;

/**
 * A small utility class intended to check system properties, and hold the location of all
 * properties that the player uses.
 */
public final class Properties {
    // Build options
    private static final String DEBUG_BUILD = "ro.debuggable";

    /**
     * The default system properties provider.
     */
    private static final PropertyProvider DEFAULT_PROPERTY_PROVIDER = new SystemPropertiesUtil();

    /**
     * The currently configured provider, used by the public API of this class to retrieve the
     * system properties.
     */
    private static PropertyProvider sPropertyProvider = DEFAULT_PROPERTY_PROVIDER;

    /**
     * Private constructor to prevent instantiation
     */
    private Properties() {}

    /**
     * Sets the {@link PropertyProvider} used {@link #getProperty(String, String)} and
     * {@link #hasProperty(String)}.
     * @param propertyProvider the property provider to set. Must not be null!
     */
    public static void setPropertyProvider(PropertyProvider propertyProvider) {
        // Rejecting null here keeps every getter free of a null check on the provider.
        Preconditions.checkNotNull(propertyProvider);
        // The static field is not synchronized or volatile, so swapping providers is meant for
        // setup or tests, not concurrent use.
        sPropertyProvider = propertyProvider;
    }

    /**
     * Resets the property provider to the default one (i.e., the {@link SystemPropertiesUtil}).
     */
    public static void resetPropertyProvider() {
        setPropertyProvider(DEFAULT_PROPERTY_PROVIDER);
    }

    /**
     * Checks if a system property is present.
     * @param key The key to check
     * @return true if a value is found for that key, false if otherwise
     */
    public static boolean hasProperty(String key) {
        // Null and "" both count as absent, so a property explicitly set to an empty string is
        // reported as missing.
        return !TextUtils.isEmpty(sPropertyProvider.get(key));
    }

    /**
     * Gets a system property, or a specified default if the system property doesn't exist.
     * @param key The system property to retrieve.
     * @param defaultValue The default value to return if the system property doesn't exist.
     * @return The value to return.
     */
    public static String getProperty(String key, String defaultValue) {
        final String value = sPropertyProvider.get(key);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /**
     * Gets a system property, or a specified default if the system property doesn't exist.
     * @param key The system property to retrieve.
     * @param defaultValue The default value to return if the system property doesn't exist.
     * @return The value to return.
     */
    public static int getProperty(String key, int defaultValue) {
        final String value = sPropertyProvider.get(key);
        // A non-numeric value throws NumberFormatException rather than falling back to the
        // default; only null or empty use defaultValue.
        return !TextUtils.isEmpty(value) ? Integer.parseInt(value) : defaultValue;
    }

    /**
     * Gets a system property, or a specified default if the system property doesn't exist.
     * @param key The system property to retrieve.
     * @param defaultValue The default value to return if the system property doesn't exist.
     * @return The value to return.
     */
    public static boolean getProperty(String key, boolean defaultValue) {
        final String value = sPropertyProvider.get(key);
        // Any non-empty value other than "true" (case-insensitive) gives false, not defaultValue;
        // e.g. "1" returns false.
        return !TextUtils.isEmpty(value) ? Boolean.parseBoolean(value) : defaultValue;
    }

    /**
     * Gets a system property, or a specified default if the system property doesn't exist.
     * @param key The system property to retrieve.
     * @param defaultValue The default value to return if the system property doesn't exist.
     * @return The value to return.
     */
    public static long getProperty(String key, long defaultValue) {
        final String value = sPropertyProvider.get(key);
        // As with the int overload, a malformed value throws NumberFormatException instead of
        // returning defaultValue.
        return !TextUtils.isEmpty(value) ? Long.parseLong(value) : defaultValue;
    }

    /**
     * Gets whether or not the system is a debug build.
     * @return Whether or not the system is debug build.
     */
    public static boolean isDebugBuild() {
        // Parsed as an int, so only the exact value "1" counts as debug; "true" would throw
        // NumberFormatException.
        return Properties.getProperty(DEBUG_BUILD, 0) == 1;
    }

     /**
     * Interface to decouple the retrieval of system properties, making unit testing and verification
     * easier.
     */
    public interface PropertyProvider {
        /**
         * Retrieves the system property value and returns it. If the system property doesn't exist,
         * null is returned.
         * @param name The system property whose value will be returned.
         * @return The value of the system property, or null if it isn't set.
         */
        String get(String name);
    }
}
