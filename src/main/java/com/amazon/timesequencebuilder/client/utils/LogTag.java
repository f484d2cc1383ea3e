package com.amazon.timesequencebuilder.client.utils;

/**
 * Utility class for generating log tags.
 */
public final class LogTag {
    /**
     * Returns the log tag for the given class.
     *
     * @param clazz class to generate the tag from.
     * @return the log tag for the given class.
     */
    public static String forClass(final Class clazz) {
        // The prefix groups all client classes under one logcat filter, e.g.
        // "TSB_CLIENT_InternalServiceClient".
        return "TSB_CLIENT_" + clazz.getSimpleName();
    }
}
