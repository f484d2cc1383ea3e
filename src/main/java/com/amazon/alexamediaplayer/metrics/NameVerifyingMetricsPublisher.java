package com.amazon.alexamediaplayer.metrics;

import android.util.Log;

import com.amazon.alexa.flexiblemetrics.api.IMetricsPublisher;
import com.amazon.alexamediaplayer.util.AMPLogger;

import java.util.regex.Pattern;

/**
 * Publishes nothing: it checks the name of every metric recorded and logs an error for one that is
 * not well formed, that is empty or holding characters other than letters, digits and
 * {@code . _ -}.
 */
public class NameVerifyingMetricsPublisher implements IMetricsPublisher {
    private static final String TAG = AMPLogger.tagForClass(NameVerifyingMetricsPublisher.class);
    /**
     * The whole name must match: "a.b-c_1" passes, while "", "a b" and "a/b" fail.
     */
    private static final Pattern VALID_NAME = Pattern.compile("[A-Za-z0-9._\\-]+");

    /**
     * Only logs; the metric is neither published nor blocked. A null name counts as invalid.
     */
    private static void verify(String eventName) {
        if (eventName == null || !VALID_NAME.matcher(eventName).matches()) {
            Log.e(TAG, "Metric recorded with an invalid name: [" + eventName + "]");
        }
    }

    /**
     * Every report method checks the name and does nothing else; counts and times are ignored.
     */
    @Override
    public void reportCount(String eventName, double count) {
        verify(eventName);
    }

    @Override
    public void reportTimerEvent(String eventName, long elapsedTimeMS) {
        verify(eventName);
    }

    @Override
    public void reportTimerStarted(String eventName) {
        verify(eventName);
    }

    @Override
    public void reportTimerStopped(String eventName) {
        verify(eventName);
    }

    @Override
    public void removeTimer(String eventName) {
        verify(eventName);
    }
}
