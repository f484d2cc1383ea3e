// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): argument and state checks.
package com.google.android.exoplayer.util;

import android.text.TextUtils;

/**
 * Throws bare exceptions; ExoPlayer also has overloads that take a message.
 */
public final class Assertions {

    private Assertions() {
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static String checkNotEmpty(String string) {
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException();
        }
        return string;
    }
}
