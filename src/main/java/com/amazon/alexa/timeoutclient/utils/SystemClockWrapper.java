package com.amazon.alexa.timeoutclient.utils;

import android.os.SystemClock;

/**
 * Reads the monotonic clock the client throttles resets with.
 */
public class SystemClockWrapper {
    public long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }
}
