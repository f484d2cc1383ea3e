/*
 * Builds a single user-agent string once, when the class loads, from the app name, a fixed
 * version, the device's Android release and a fixed player library version.
 */
package com.amazon.alexamediaplayer.playback;

import android.os.Build;

public final class AMPUserAgent {

    private static final String APP_NAME = "AlexaMediaPlayer";
    private static String mUserAgent = APP_NAME + "/" + "2.1.71448.0" + " ("
                    + "Linux;Android" + " " + Build.VERSION.RELEASE + ") ExoPlayerLib/"
                    + "1.5.9";

    public static String get() {
        return mUserAgent;
    }
}
