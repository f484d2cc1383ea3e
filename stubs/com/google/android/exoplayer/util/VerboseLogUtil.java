// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): switch for the engine's verbose logs.
package com.google.android.exoplayer.util;

public final class VerboseLogUtil {

    private static volatile boolean enableAllTags;

    private VerboseLogUtil() {
    }

    public static void setEnableAllTags(boolean enable) {
        enableAllTags = enable;
    }

    public static boolean areAllTagsEnabled() {
        return enableAllTags;
    }
}
