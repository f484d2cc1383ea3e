/*
 * Shared metric names, Minerva schema and group identifiers, event property keys, per-command
 * timeouts and the predefined field list, read by NPSMetricReporter when it builds events and by
 * TouchedCommandMetricModel when it picks a timeout.
 */
package com.amazon.alexamediaplayer.runtime.metrics;

import com.amazon.minerva.client.api.Predefined;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds constants used by metrics collection
 */
public final class MetricConstants {

    // Metric Names
    public static final String INVOKE_EXTENSION_EVENT_METRIC = "invokeExtensionEvent";
    public static final String DISPATCH_EVENT_TO_DIRECTIVE_RCVD = "DispatchEventToDirectiveReceived";
    public static final String DIRECTIVE_RCVD_TO_RENDER = "DirectiveReceivedToRender";
    public static final String BUTTON_CLICKED_TO_DISPATCH_EVENT = "ButtonClickedToDispatchEvent";
    /**
     * The play, pause, seek, previous and next names also select the model timeout:
     * TouchedCommandMetricModel gives "trackPaused" and "SeekToPosition" the pause/seek timeout
     * and gives every other name, including these three, the next/prev/play timeout.
     */
    public static final String PLAY_COMMAND_METRIC_NAME = "trackPlayed";
    public static final String PAUSE_COMMAND_METRIC_NAME = "trackPaused";
    public static final String SEEK_COMMAND_METRIC_NAME = "SeekToPosition";
    public static final String PREVIOUS_COMMAND_METRIC_NAME = "PreviousButtonToDocumentDisplayed";
    public static final String NEXT_COMMAND_METRIC_NAME = "NextButtonToDocumentDisplayed";
    public static final String EXECUTE_COMMAND_METRIC = "executeCommand";
    public static final String UPDATE_DATASOURCE_METRIC = "updateDataSource";
    public static final String DEVICE_PICKER_LOCAL_RENDERING_INVOCATION = "devicePickerLocalRendering";
    public static final String NPS_SCREEN_USAGE = "npsScreenUsage";
    public static final String TOUCHED_LATENCY = "TouchedUserPerceivedLatency";
    public static final String SET_DOCUMENT_RECEIVED = "setDocumentReceived";
    public static final String SET_DOCUMENT_RENDERED = "setDocumentRendered";

    // Counter adds 1 to the counter
    public static final long COUNT_VALUE = 1;

    // Schema IDs
    public static final String SCHEMA_ID_COUNTER_METRICS = "qt8w/2/02330400";
    /**
     * Schema for the latency events from recordLatencyMetric; counter and failure events use the
     * counter schema, and recordNPSUsage uses the latency schema with the latency group.
     */
    public static final String SCHEMA_ID_TOUCHED_INGRESS_METRICS = "f76i/2/03330400";
    public static final String SCHEMA_ID_LATENCY_METRICS = "7mkb/2/02330400";

    // Group IDs
    public static final String GROUP_ID = "scvn7e95";
    public static final String GROUP_ID_LATENCY_METRICS = "3i4ojw8p";

    // Property IDs
    public static final String PRESENTATION_ID = "PresentationId";
    /**
     * Keys under which NPSMetricReporter stores the metric name and the counter or latency value
     * on each event.
     */
    public static final String METRIC_NAME = "MetricName";
    public static final String METRIC_VALUE = "MetricValue";

    // Timeout for metrics
    public static final long NEXT_PREV_PLAY_TIMEOUT_IN_MILLISECONDS = 5000;
    /**
     * Pause and seek measurements time out after 1000 ms; with a start at 0 ms, a repeated init
     * for the same session at 1001 ms counts as timed out, while one at 1000 ms does not.
     */
    public static final long PAUSE_SEEK_TIMEOUT_IN_MILLISECONDS = 1000;

    public static final String REGION = "us-east-1";
    /**
     * Every entry is added to each event built by NPSMetricReporter.createMinervaMetricEvent.
     */
    public static List<Predefined> DEFAULT_PREDEFINEDS = new ArrayList<>(Arrays.asList(Predefined.BUILD_TYPE,
            Predefined.SOFTWARE_VERSION,
            Predefined.PLATFORM,
            Predefined.DEVICE_TYPE,
            Predefined.OTA_GROUP_NAME,
            Predefined.MARKETPLACE_ID,
            Predefined.COUNTRY_OF_RESIDENCE));
}
