/*
 * Implements the metrics publisher interface by writing each report as a single Android log line
 * instead of sending it anywhere. Each overload without metadata passes an empty map to its
 * metadata overload. All output goes through doLog, at the priority and with the prefix fixed at
 * construction.
 */
package com.amazon.alexa.flexiblemetrics;

import android.util.Log;

import com.amazon.alexa.flexiblemetrics.api.IPublisherSupportsMetadata;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

public class LogMetricsPublisher implements IPublisherSupportsMetadata {

    private static final String TAG = FMLogTag.forClass(LogMetricsPublisher.class);

    private final String prefix;

    /**
     * Android log priority, such as Log.DEBUG, passed straight to Log.println for every line.
     */
    private final int level;

    public LogMetricsPublisher(int level) {
        this(null, level);
    }


    public LogMetricsPublisher(String prefix, int level) {
        // A null or empty prefix adds nothing, and any other prefix is followed by a separator, so
        // "Audio" makes lines start with "Audio: ".
        this.prefix = Strings.isNullOrEmpty(prefix) ? "" : prefix + ": ";
        this.level = level;
    }

    private void doLog(final String formatter, final Object... formatterArgs) {
        // Formats with the default locale, so a count of 2.5 printed with %f becomes "2.500000",
        // and some locales print a comma as the decimal separator.
        Log.println(level, TAG, prefix + String.format(Locale.getDefault(), formatter, formatterArgs));
    }

    @Override
    public void reportCount(String eventName, double count) {
        reportCount(eventName, count, ImmutableMap.of());
    }

    @Override
    public void reportCount(String eventName, double count, Map<String, String> metadata) {
        // Metadata must not be null, because its entry set is read. For the usual map types the
        // entries print as an array of key=value pairs, for example [a=1, b=2].
        doLog("Metric count reported: [%s] with count [%f] and metadata {%s}", eventName, count, Arrays.toString(metadata.entrySet().toArray()));
    }

    @Override
    public void reportTimerEvent(String eventName, long elapsedTimeMS) {
        reportTimerEvent(eventName, elapsedTimeMS, ImmutableMap.of());
    }

    @Override
    public void reportTimerEvent(String eventName, long elapsedTimeMS, Map<String, String> metadata) {
        doLog("Metric timer event reported: [%s] with time [%d] and metadata {%s}", eventName, elapsedTimeMS, Arrays.toString(metadata.entrySet().toArray()));
    }

    @Override
    public void reportTimerStarted(String eventName) {
        doLog("Metric timer started: [%s]", eventName);
    }

    @Override
    public void reportTimerStopped(String eventName) {
        reportTimerStopped(eventName, ImmutableMap.of());
    }

    @Override
    public void reportTimerStopped(String eventName, Map<String, String> metadata) {
        doLog("Metric timer stopped: [%s] with metadata {%s}", eventName, Arrays.toString(metadata.entrySet().toArray()));
    }

    @Override
    public void removeTimer(String eventName) {
        doLog("Metric timer removed: [%s]", eventName);
    }

}
