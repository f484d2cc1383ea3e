package com.amazon.alexa.flexiblemetrics.minerva;

import android.util.Log;

import com.amazon.alexa.flexiblemetrics.FMLogTag;
import com.amazon.alexa.flexiblemetrics.api.IPublisherSupportsMetadata;
import com.amazon.minerva.client.api.AmazonMinerva;
import com.amazon.minerva.client.api.MetricEvent;
import com.amazon.minerva.client.api.Predefined;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.util.Map;

/**
 * Publishes metrics into a minerva backend. This should only be used when the publisher is created with a minerva
 * treatment value.
 */
public class MinervaMetricsPublisher implements IPublisherSupportsMetadata {

    private final AmazonMinerva mMinervaClient;

    private final String programName;
    private final String tag;
    private final String sourceName;
    /**
     * The public constructor uses a concurrent map, since timers may be started and stopped from
     * different threads.
     */
    private final Map<String, MinervaEvent> timerMap;
    private static final String METRIC_NAME = "MetricName";
    private static final String METRIC_VALUE = "MetricValue";
    private static final String ANNOTATION = "Annotation";

    /**
     * Constructor
     *
     * @param minervaClient {@link AmazonMinerva} connection to the Minerva backend used for storing data
     * @param programName   The name of the program which all metrics are associated with
     * @param sourceName    Name of service owning metrics
     */
    public MinervaMetricsPublisher(final AmazonMinerva minervaClient, final String programName,
                                   final String sourceName) {
        this(minervaClient, programName, sourceName, Maps.<String, MinervaEvent>newConcurrentMap());
    }

    MinervaMetricsPublisher(final AmazonMinerva minervaClient, final String programName, final String sourceName,
                            final Map<String, MinervaEvent> timerMap) {
        this.mMinervaClient = minervaClient;
        this.programName = programName;
        this.sourceName = sourceName;
        this.timerMap = timerMap;
        // The log tag carries the source name to separate output from publishers that share a
        // class.
        this.tag =  FMLogTag.forClass(MinervaMetricsPublisher.class) + '_' + this.sourceName;
    }

    @Override
    public void reportCount(final String name, final double value) {
        reportCount(name, sourceName, value, ImmutableMap.<String, String>of());
    }
    @Override
    public void reportCount(final String name, final double value, final Map<String, String> metadata) {
        reportCount(name, sourceName, value, ImmutableMap.<String, String>copyOf(metadata));
    }
    public void reportCount(final String name, final String source, final double value) {
        reportCount(name, source, value, ImmutableMap.<String, String>of());
    }
    private void reportCount(final String name, final String source, final double value,
                             final ImmutableMap<String, String> metadata) {
        // If the metadata contains a metric name, use it instead of the supplied name
        final String metricName = metadata.containsKey(METRIC_NAME) ? metadata.get(METRIC_NAME) : name;
        final String key = buildKey(metricName, source);

        // Metrics without a registered schema, or with an inactive one, are silently dropped.
        if (!MinervaSchema.containsSchema(key)) {
            return;
        }

        final MinervaSchema schemaKey = MinervaSchema.getSchema(key);

        if (!schemaKey.isActive()) {
            return;
        }
        Log.d(tag, String.format("Reporting count: [%1$s, %2$f]", key, value));

        final MinervaEvent event = createMetricEvent(schemaKey.getGroupId(), schemaKey.getSchemaId());
        // The count is truncated toward zero before reporting; 2.7 is sent as 2.
        final Long lValue = Double.valueOf(value).longValue();

        event.addString(METRIC_NAME, metricName);
        event.addLong(METRIC_VALUE, lValue);

        addMetadataStrings(event, metadata);
        recordEvent(event);
    }

    @Override
    public void reportTimerEvent(final String name, final long duration) {
        reportTimerEvent(name, sourceName, duration, ImmutableMap.<String, String>of());
    }
    @Override
    public void reportTimerEvent(final String name, final long duration, final Map<String, String> metadata) {
        reportTimerEvent(name, sourceName, duration, ImmutableMap.<String, String>copyOf(metadata));
    }
    public void reportTimerEvent(final String name, final String source, final long duration) {
        reportTimerEvent(name, source, duration, ImmutableMap.<String, String>of());
    }
    private void reportTimerEvent(final String name, final String source, final long duration,
                                 final ImmutableMap<String, String> metadata) {
        // If the metadata contains a metric name, use it instead of the supplied name
        final String metricName = metadata.containsKey(METRIC_NAME) ? metadata.get(METRIC_NAME) : name;
        final String key = buildKey(metricName, source);

        if (!MinervaSchema.containsSchema(key)) {
            Log.d(tag, "reportTimerEvent cannot find schema: " + key);
            return;
        }

        final MinervaSchema schemaKey = MinervaSchema.getSchema(key);

        if (!schemaKey.isActive()) {
            return;
        }
        Log.d(tag, String.format("Reporting timer event: [%1$s, %2$d]", key, duration));

        final MinervaEvent event = createMetricEvent(schemaKey.getGroupId(), schemaKey.getSchemaId());
        event.addString(METRIC_NAME, metricName);
        event.addLong(METRIC_VALUE, duration);

        addMetadataStrings(event, metadata);
        recordEvent(event);
    }

    @Override
    public synchronized void reportTimerStarted(final String metricName) {
        reportTimerStarted(metricName, sourceName);
    }
    public synchronized void reportTimerStarted(final String metricName, final String source) {
        final String key = buildKey(metricName, source);

        // A second start for the same source and name is ignored, so the original start time is
        // kept.
        if (timerRunning(metricName, source)) {
            Log.d(tag, "Timer started but was already running: " + key);
            return;
        }

        if (!MinervaSchema.containsSchema(key)) {
            return;
        }

        final MinervaSchema schemaKey = MinervaSchema.getSchema(key);

        if (!schemaKey.isActive()) {
            return;
        }
        Log.d(tag, "Starting timer: " + key);
        final MinervaEvent event = createMetricEvent(schemaKey.getGroupId(), schemaKey.getSchemaId());
        event.addString(METRIC_NAME, metricName);
        // The event is stored before the timer starts, so a concurrent stop finds it through the
        // map.
        timerMap.put(buildKey(metricName, source), event);
        event.startTimer(metricName);
    }

    @Override
    public void reportTimerStopped(final String metricName) {
        reportTimerStopped(metricName, sourceName, ImmutableMap.<String, String>of());
    }
    @Override
    public void reportTimerStopped(final String metricName, final Map<String, String> metadata) {
        reportTimerStopped(metricName, sourceName, ImmutableMap.<String, String>copyOf(metadata));
    }
    public void reportTimerStopped(final String metricName, final String source) {
        reportTimerStopped(metricName, source, ImmutableMap.<String, String>of());
    }
    private void reportTimerStopped(final String metricName, final String source,
                                    final ImmutableMap<String, String> metadata) {
        // Removing before recording ensures each started timer is recorded at most once.
        final MinervaEvent event = removeTimer(metricName, source);
        if (event == null) {
            Log.w(tag, "Requested timer metric isn't running, so no timer to stop: " + metricName);
            return;
        }

        Log.d(tag, "Stopping timer: " + metricName);
        // The timer is looked up by the metric name alone, matching the key used in
        // reportTimerStarted.
        event.stopTimer(metricName);
        addMetadataStrings(event, metadata);
        recordEvent(event);
    }

    @Override
    public void removeTimer(String metricName) {
        removeTimer(metricName, sourceName);
    }
    public MinervaEvent removeTimer(String metricName, String source) {
        Log.d(tag, "Removing timer: " + buildKey(metricName, source));
        // This returns null when no timer is running for the key, which callers treat as nothing
        // to stop.
        return timerMap.remove(buildKey(metricName, source));
    }

    public String getProgramName() {
        return programName;
    }

    public String getSourceName() {
        return sourceName;
    }

    private synchronized boolean timerRunning(final String metricName, final String source) {
        return timerMap.containsKey(buildKey(metricName, source));
    }

    protected void recordEvent(final MinervaEvent event) {
        final MetricEvent metricEvent = event.getMetricEvent();
        mMinervaClient.record(metricEvent);
        // The client is shut down after every record, so each event is sent on its own.
        mMinervaClient.shutdown(); // Send and shut down for each event.
    }

    /**
     * Create a MinervaEvent from specified minerva groupId and schemaId
     *
     * @param groupId  groupId of the policy (e.g. alexa.minerva.apm.capture)
     * @param schemaId schemaId of the policy (0x123456)
     * @return the new event
     */
    protected MinervaEvent createMetricEvent(final String groupId, final String schemaId) {
        // Every event carries the same predefined device and account fields, whatever its schema.
        final MinervaEvent event = new MinervaEvent(new MetricEvent(groupId, schemaId));

        // Add the predefined metric fields to the event
        // with the help of Predefined constants in client api
        event.addPredefined(Predefined.SOFTWARE_VERSION);
        event.addPredefined(Predefined.BUILD_TYPE);
        event.addPredefined(Predefined.PLATFORM);
        event.addPredefined(Predefined.DEVICE_TYPE);
        event.addPredefined(Predefined.HARDWARE);
        event.addPredefined(Predefined.COUNTRY_OF_RESIDENCE);
        event.addPredefined(Predefined.OTA_GROUP_NAME);
        event.addPredefined(Predefined.MODEL);
        event.addPredefined(Predefined.TIME_ZONE);
        event.addPredefined(Predefined.MARKETPLACE_ID);
        event.addPredefined(Predefined.DEVICE_LANGUAGE);
        event.addPredefined(Predefined.OS_FILE_TAG);
        event.addPredefined(Predefined.DEVICE_ID);
        event.addPredefined(Predefined.CUSTOMER_ID);

        return event;
    }

    /**
     * Adds provided metadata to the provided MinervaEvent.
     *
     * @param event Event to add metadata to
     * @param metadata Map of metadata to add into the event
     */
    private void addMetadataStrings(final MinervaEvent event, final Map<String, String> metadata) {
        for (final Map.Entry<String, String> metadataItem : metadata.entrySet()) {
            event.addString(metadataItem.getKey(), metadataItem.getValue());
        }

        // If there's no annotation in the metadata, add the default one
        if (!metadata.containsKey(ANNOTATION)) {
            event.addString(ANNOTATION, "default");
        }
    }

    /**
     * Simply combine the metric source and metric name with a dash separating them.
     *
     * @param metricName name of the metric
     * @param source     name of the source to which the metric belongs
     * @return Combined identifier for the timer combined from the metric source and metric name
     * (e.g. TEST_METRIC_SOURCE-TEST_METRIC_NAME)
     */
    private String buildKey(final String metricName, final String source) {
        // A source of "S" and a name of "N" give "S-N"; a dash in either part can make different
        // pairs share a key.
        return source + '-' + metricName;
    }
}
