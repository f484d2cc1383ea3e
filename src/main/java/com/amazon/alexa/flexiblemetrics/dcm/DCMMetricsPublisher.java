/*
 * Turns publisher calls into metric events for one program, recording each through the metrics
 * factory at a fixed priority and channel. Counts and one-shot timer events create a new event,
 * add the value and metadata strings, and record it at once. Started timers keep their event in a
 * map keyed by event name and sub-tag until a matching stop records it or removeTimer drops it
 * unrecorded. Overloads without a sub-tag use the source name, and overloads without metadata use
 * an empty map.
 */
package com.amazon.alexa.flexiblemetrics.dcm;

import android.util.Log;

import com.amazon.alexa.flexiblemetrics.FMLogTag;
import com.amazon.alexa.flexiblemetrics.api.IPublisherSupportsMetadata;
import com.amazon.client.metrics.common.Channel;
import com.amazon.client.metrics.common.MetricEvent;
import com.amazon.client.metrics.common.MetricsFactory;
import com.amazon.client.metrics.common.Priority;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.util.Map;

import lombok.Getter;

/**
 * MetricsPublisher used to simplify DCM implementation, make it easy to swap metrics providers.
 */
public class DCMMetricsPublisher implements IPublisherSupportsMetadata {

    private final MetricsFactory metricsFactory;

    @Getter
    private final String programName;

    @Getter
    private final String sourceName;

    private final Priority priority;
    private final Channel channel;
    /**
     * Maps "eventName_subTag" keys to the events whose timers are running. The public constructor
     * supplies a concurrent map, and the package-private one accepts any map.
     */
    private final Map<String, MetricEvent> timerMap;
    private final String tag;

    public DCMMetricsPublisher(final MetricsFactory metricsFactory, final String programName, String sourceName, final Priority priority, final Channel channel) {
        this(metricsFactory, programName, sourceName, priority, channel, Maps.newConcurrentMap());
    }


    DCMMetricsPublisher(final MetricsFactory metricsFactory, final String programName, String sourceName, final Priority priority, final Channel channel, final Map<String, MetricEvent> timerMap) {
        this.metricsFactory = metricsFactory;
        this.programName = programName;
        this.sourceName = sourceName;
        this.priority = priority;
        this.channel = channel;
        this.timerMap = timerMap;
        // Each publisher gets its own log tag, ending in "_" plus the source name, so source
        // "Player" ends with "_Player".
        tag = FMLogTag.forClass(DCMMetricsPublisher.class) + "_" + this.sourceName;
    }

    @Override
    public void reportCount(final String eventName, double count) {
        reportCount(eventName, sourceName, count, ImmutableMap.of());
    }

    @Override
    public void reportCount(final String eventName, double count, final Map<String, String> metadata) {
        // Metadata is copied into an immutable map first. ImmutableMap.copyOf throws on null keys
        // or values, so none may be present.
        reportCount(eventName, sourceName, count, ImmutableMap.copyOf(metadata));
    }

    public void reportCount(final String eventName, final String subTag, double count) {
        reportCount(eventName, subTag, count, ImmutableMap.of());
    }

    private void reportCount(final String eventName, final String subTag, final double count, final ImmutableMap<String, String> metadata) {
        // %2$f prints six decimals, so a count of 3 is logged as 3.000000.
        Log.d(tag, String.format("Reporting count: [%1$s, %2$f]", buildKey(eventName, subTag), count));
        // Each count gets its own event with the sub-tag as its source, so sub-tag "Ui" records
        // under the program name and source "Ui".
        final MetricEvent metricEvent = createMetricEvent(subTag);
        metricEvent.incrementCounter(eventName, count);
        addMetadataStrings(metricEvent, metadata);
        recordEvent(metricEvent);
    }

    @Override
    public void reportTimerEvent(String eventName, long elapsedTimeMS) {
        reportTimerEvent(eventName, sourceName, elapsedTimeMS, ImmutableMap.of());
    }

    @Override
    public void reportTimerEvent(String eventName, long elapsedTimeMS, Map<String, String> metadata) {
        reportTimerEvent(eventName, sourceName, elapsedTimeMS, ImmutableMap.copyOf(metadata));
    }

    public void reportTimerEvent(final String eventName, final String subTag, long elapsedTimeMS) {
        reportTimerEvent(eventName, subTag, elapsedTimeMS, ImmutableMap.of());
    }

    private void reportTimerEvent(final String eventName, final String subTag, long elapsedTimeMS, final ImmutableMap<String, String> metadata) {
        Log.d(tag, String.format("Reporting timer event: [%1$s, %2$d]", buildKey(eventName, subTag), elapsedTimeMS));
        final MetricEvent metricEvent = createMetricEvent(subTag);
        metricEvent.addTimer(eventName, elapsedTimeMS);
        addMetadataStrings(metricEvent, metadata);
        recordEvent(metricEvent);
    }

    /**
     * Thread Safe
     * @param eventName
     */
    @Override
    public synchronized void reportTimerStarted(String eventName) {
        reportTimerStarted(eventName, sourceName);
    }

    /**
     * Thread Safe
     * @param eventName
     * @param subTag
     */
    public synchronized void reportTimerStarted(final String eventName, final String subTag) {
        // A second start for the same key is ignored, and the first event stays in the map rather
        // than being replaced.
        if (timerRunning(eventName, subTag)) {
            Log.d(tag, "Timer started but was already running: " + buildKey(eventName, subTag));
            return;
        }
        Log.d(tag, "Starting timer: " + buildKey(eventName, subTag));
        final MetricEvent metricEvent = createMetricEvent(subTag);
        // The event is stored, then its timer started, all while holding this publisher's lock,
        // which timerRunning also takes, so a concurrent start of the same key sees it as running.
        timerMap.put(buildKey(eventName, subTag), metricEvent);
        metricEvent.startTimer(eventName);
    }


    @Override
    public void reportTimerStopped(String eventName) {
        reportTimerStopped(eventName, sourceName, ImmutableMap.of());
    }

    @Override
    public void reportTimerStopped(String eventName, Map<String, String> metadata) {
        reportTimerStopped(eventName, sourceName, ImmutableMap.copyOf(metadata));
    }

    public void reportTimerStopped(final String eventName, final String subTag) {
        reportTimerStopped(eventName, subTag, ImmutableMap.of());
    }

    private void reportTimerStopped(final String eventName, final String subTag, final ImmutableMap<String, String> metadata) {
        // The entry is removed before the timer is stopped, so a repeated stop, a stop without a
        // start, or a stop after removeTimer finds nothing and only logs a warning.
        final MetricEvent metricEvent = removeTimer(eventName, subTag);
        if (metricEvent == null) {
            Log.w(tag, "Requested timer metric isn't running, so no timer to stop: " + eventName);
            return;
        }
        Log.d(tag, "Stopping timer: " + eventName);
        metricEvent.stopTimer(eventName);
        // Metadata is attached after the timer stops and before the event is recorded.
        addMetadataStrings(metricEvent, metadata);
        recordEvent(metricEvent);
    }

    @Override
    public void removeTimer(String eventName) {
        removeTimer(eventName, sourceName);
    }

    /**
     * Returns the removed event, or null if none was running, without recording it.
     * reportTimerStopped relies on this return value.
     */
    public MetricEvent removeTimer(String eventName, String subTag) {
        Log.d(tag, "Removing timer: " + buildKey(eventName, subTag));
        return timerMap.remove(buildKey(eventName, subTag));
    }


    private synchronized boolean timerRunning(final String eventName, final String subTag) {
        return timerMap.containsKey(buildKey(eventName, subTag));
    }

    private void recordEvent(final MetricEvent metricEvent) {
        try {
            // Any Throwable from recording, errors included, is logged and swallowed, so a metrics
            // failure does not reach the caller.
            metricsFactory.record(metricEvent, priority, channel);
        } catch (Throwable e) {
            Log.e(tag, "Error logging event: ", e);
        }
    }

    /**
     * The parameter becomes the event's source name. Callers pass the sub-tag here, which is not
     * always this publisher's own sourceName.
     */
    private MetricEvent createMetricEvent(final String sourceName) {
        return metricsFactory.createConcurrentMetricEvent(programName, sourceName);
    }

    private void addMetadataStrings(MetricEvent metricEvent, final Map<String, String> metadata) {
        // Each entry becomes a string field on the event, in the map's iteration order. An empty
        // map adds nothing.
        for (Map.Entry<String, String> entry : metadata.entrySet()) {
            metricEvent.addString(entry.getKey(), entry.getValue());
        }
    }

    private String buildKey(final String eventName, final String subTag) {
        // Joins the two parts with an underscore, so ("play", "ui") gives the key "play_ui".
        return eventName + "_" + subTag;
    }

}
