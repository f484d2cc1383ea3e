/*
 * Builds log tags from the simple class name, for example TSB_SERVER_AVSMessageSender.
 */
package com.amazon.timesequencebuilder.server.utils;

public final class LogTag {

    public static String forClass(Class<?> clazz) {
        return "TSB_SERVER_" + clazz.getSimpleName();
    }
}
