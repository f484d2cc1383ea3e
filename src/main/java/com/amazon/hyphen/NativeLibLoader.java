package com.amazon.hyphen;

import android.util.Log;

/**
 * Loads the native hyphenation library once. When it cannot be loaded, hyphenation is off and
 * text is laid out as it is.
 */
final class NativeLibLoader {
    private static final String TAG = NativeLibLoader.class.getName();
    private static final String HYPHEN_JNI_LIB = "hyphen_jni";

    private static boolean sLoaded;
    private static boolean sTried;

    private NativeLibLoader() {}

    static synchronized void loadHyphenJniLib() {
        if (sTried) {
            return;
        }
        // Set before loading so a failed load is not tried again; hyphenation then stays off for
        // the process.
        sTried = true;
        try {
            System.loadLibrary(HYPHEN_JNI_LIB);
            sLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            Log.w(TAG, "No native hyphenation library, text is not hyphenated", e);
        }
    }

    /**
     * @return whether the native methods of {@link HyphenNativeWrapper} are bound.
     */
    static synchronized boolean isLoaded() {
        return sLoaded;
    }
}
