/*
 * Builds a log tag from a class's simple name, keeping only its first 23 characters when longer.
 */
package com.amazon.alexa.multimodal.util;

public final class LogUtils {
    private static final int MAX_TAG_LENGTH = 23;

    public static String getLogTag(Class<?> className) {
        final String tag = className.getSimpleName();
        return tag.length() > MAX_TAG_LENGTH ? tag.substring(0, MAX_TAG_LENGTH) : tag;
    }
}
