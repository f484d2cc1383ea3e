/*
 * Reports whether the app is running under integration tests by reading a boolean flag from the
 * default shared preferences, and writes debug lines for automation to logcat under a fixed tag.
 */
package com.amazon.weblab.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.amazon.weblab.mobile.metrics.ApplicationContextHolder;

/**
 * Utilities to aid in running integration tests on Android.
 */
public class TestUtils {

    /**
     * Stays null until the flag is read once. It is volatile so that a value cached by one thread
     * is seen by the others; two threads racing only read the same preference twice.
     */
    private static volatile Boolean isUnderTestCached;

    public static boolean isUnderTest() {
        if (isUnderTestCached == null) {
            Context appContext;
            try {
                appContext = ApplicationContextHolder.getApplicationContext();
            } catch (IllegalStateException e) {
                // Without an application context the answer is false, but nothing is cached, so a
                // later call tries again.
                return false;
            }
            SharedPreferences defaultSharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(appContext);
            // A missing key reads as false. The result is cached for the life of the process, so
            // later changes to the preference are not seen.
            isUnderTestCached = defaultSharedPreferences.getBoolean(
                    "com.amazon.mobile.weblab.test.isTest", false);
        }
        return isUnderTestCached.booleanValue();
    }

    public static void logDebugForAutomation(final String message) {
        Log.d("MWAC", message);
    }
}
