package com.amazon.alexamediaplayer.runtime.metrics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.timesequencebuilder.api.TimeSequenceInstanceEntry;
import com.amazon.timesequencebuilder.client.TimeSequenceBuilderClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BroadcastReceiver that forwards received metrics to the TimeSequenceBuilder.
 */
public class ConvergedRuntimeMetricReceiver extends BroadcastReceiver {
    /**
     * Receives metric broadcasts and forwards each timestamp or state update as a
     * TimeSequenceBuilder entry under the current segment.
     */
    private static final NiceLogger LOGGER = Logger.forClass(ConvergedRuntimeMetricReceiver.class);

    /**
     * Timestamp of the last displayed document.
     * Used to track the most recent screen update in the system.
     */
    private static String lastDisplayedTimestamp = "";

    /**
     * ID of the current task segment being processed.
     * This ID is used to associate metrics with specific task segments.
     */
    private static String currentSegmentId = "";

    /**
     * Client for submitting time sequences to the TimeSequenceBuilder.
     */
    private TimeSequenceBuilderClient timeSequenceBuilderClient;

    /**
     * This method is called when the broadcast is received.
     *
     * @param context The current context of the receiver
     * @param intent  The intent being received
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        logReceivedMetric(intent);
        processTSBMetrics(context, intent);
    }

    /**
     * Processes metrics for the TimeSequenceBuilder.
     * This method initializes the client, extracts segment information,
     * and delegates processing to appropriate methods based on event type.
     */
    private void processTSBMetrics(Context context, Intent intent) {
        initializeTimeSequenceBuilderClient(context);
        // Static, so an event without ids reuses the segment of the previous event, even one
        // handled by another receiver instance.
        currentSegmentId = getSegmentId(intent);
        if (currentSegmentId.isEmpty()) {
            LOGGER.e("Invalid segmentId");
            return;
        }
        String name = intent.getStringExtra(IntentKeys.EVENT_NAME);
        // ExecuteCommands carries state updates in metadata; every other event carries timestamps
        // in payload.
        if (EventNames.EXECUTE_COMMANDS.equals(name)) {
            processMetadata(intent.getStringExtra(IntentKeys.METADATA));
        } else {
            String payload = intent.getStringExtra(IntentKeys.PAYLOAD);
            processPayload(payload, name);
        }
    }

    /**
     * Initializes the TimeSequenceBuilderClient if it hasn't been initialized yet.
     */
    private void initializeTimeSequenceBuilderClient(Context context) {
        if (timeSequenceBuilderClient == null) {
            timeSequenceBuilderClient = new TimeSequenceBuilderClient(context);
        }
    }

    /**
     * Logs all the received metric information for debugging.
     *
     * @param intent The intent containing the metric information
     */
    private void logReceivedMetric(Intent intent) {
        LOGGER.i("Received metric from ARIA");
        LOGGER.i("name %s", intent.getStringExtra(IntentKeys.EVENT_NAME));
        LOGGER.i("sequenceId %s", intent.getStringExtra(IntentKeys.SEQUENCE_ID));
        LOGGER.i("presentationSessionId %s", intent.getStringExtra(IntentKeys.PRESENTATION_SESSION_ID));
        LOGGER.i("payload %s", intent.getStringExtra(IntentKeys.PAYLOAD));
        LOGGER.i("metadata %s", intent.getStringExtra(IntentKeys.METADATA));
    }

    /**
     * Retrieves the segment ID from the intent extras.
     *
     * @param intent The intent containing the segment ID
     * @return The segment ID
     */
    private String getSegmentId(Intent intent) {
        // Priority: presentationSessionId, then sequenceId, then the previous segment; the result
        // is empty only if no segment has ever been seen.
        String presentationSessionId = intent.getStringExtra(IntentKeys.PRESENTATION_SESSION_ID);
        String sequenceId = intent.getStringExtra(IntentKeys.SEQUENCE_ID);
        // First check for presentationSessionId, if empty or null, then check for sequenceId,
        // if that's also empty or null, then return currentSegmentId
        if (presentationSessionId != null && !presentationSessionId.isEmpty()) {
            return presentationSessionId;
        } else if (sequenceId != null && !sequenceId.isEmpty()) {
            return sequenceId;
        } else {
            return currentSegmentId;
        }
    }

    /**
     * Processes the payload from the intent and submits time sequence entries.
     * This method parses the JSON payload and submits each timestamp to TimeSequenceBuilder.
     */
    private void processPayload(String payload, String eventName) {
        // A parse error stops the loop, so entries before the bad element have already been
        // submitted.
        try {
            JSONObject payloadJson = new JSONObject(payload);
            JSONArray payloadArray = payloadJson.getJSONArray(JSONEntries.PAYLOAD);
            for (int i = 0; i < payloadArray.length(); i++) {
                JSONObject entry = payloadArray.getJSONObject(i);
                String name = entry.getString(JSONEntries.NAME);
                String timestamp = entry.getString(JSONEntries.TIME_STAMP);
                submitTimeSequenceEntry(name, timestamp, eventName);
                // Only display or screen update events move lastDisplayedTimestamp; with several
                // such events the last one wins.
                updateLastDisplayedTimestampIfNeeded(name, timestamp);
            }
        } catch (JSONException e) {
            LOGGER.e("Unable to parse JSON message ", e);
        }
    }

    /**
     * Submits a time sequence entry to the TimeSequenceBuilder.
     *
     * @param name      The name of the time sequence entry
     * @param timestamp The timestamp of the time sequence entry
     */
    private void submitTimeSequenceEntry(String name, String timestamp, String eventName) {
        // The timestamp is passed on as the raw string, without parsing.
        TimeSequenceInstanceEntry.Builder builder = new TimeSequenceInstanceEntry.Builder()
                .segmentId(currentSegmentId)
                .actor(TimeSequenceMetadata.ACTOR_NAME)
                .name(name)
                .withMetadata(TimeSequenceMetadata.KEY_TIMESTAMP, timestamp);

        // Add directive name to APLDirectiveReceived event
        if (EventNames.APL_DIRECTIVE_RECEIVED.equals(name)) {
            // The outer event name is attached so that the directive can be told apart from other
            // APL entries.
            builder
                .withMetadata(TimeSequenceMetadata.KEY_NAMESPACE, TimeSequenceMetadata.DIRECTIVE_NAMESPACE)
                .withMetadata(TimeSequenceMetadata.KEY_NAME, eventName);
        }

        timeSequenceBuilderClient.submitEntry(builder.build());
    }

    /**
     * Processes the metadata from the intent.
     * This method parses the JSON metadata and extracts state update information.
     */
    private void processMetadata(String metadata) {
        // Null or empty metadata is skipped, so that the JSON parser is not handed it.
        if (metadata == null || metadata.isEmpty()) {
            LOGGER.i("No metadata to process");
            return;
        }

        try {
            JSONArray metadataArray = new JSONArray(metadata);
            // A repeated stateKey keeps its last value.
            Map<String, String> stateMap = new HashMap<>();

            for (int i = 0; i < metadataArray.length(); i++) {
                JSONObject metadataObject = metadataArray.getJSONObject(i);
                String type = metadataObject.getString(JSONEntries.TYPE);

                if (JSONEntries.UPDATE_STATE.equals(type)) {
                    String key = metadataObject.getString(JSONEntries.STATE_KEY);
                    String value = metadataObject.getString(JSONEntries.STATE_VALUE);
                    stateMap.put(key, value);
                }
            }

            // Types other than updateState are ignored; with no state pairs, nothing is submitted.
            if (!stateMap.isEmpty()) {
                submitStateUpdateEntry(stateMap);
            }
        } catch (JSONException e) {
            LOGGER.e("Unable to parse metadata JSON", e);
        }
    }

    /**
     * Submits a state update entry to the TimeSequenceBuilder.
     * <p>
     * This method creates a single entry with all the provided state pairs.
     *
     * @param stateMap The map containing state keys and their corresponding values
     */
    private void submitStateUpdateEntry(Map<String, String> stateMap) {
        // All state pairs go into one entry, not one entry per pair.
        TimeSequenceInstanceEntry.Builder builder = new TimeSequenceInstanceEntry.Builder()
                .segmentId(currentSegmentId)
                .actor(TimeSequenceMetadata.ACTOR_NAME)
                .name(EventNames.STATE_UPDATE);

        // Add all state pairs to the same entry
        for (Map.Entry<String, String> entry : stateMap.entrySet()) {
            builder.withMetadata(entry.getKey(), entry.getValue());
        }

        timeSequenceBuilderClient.submitEntry(builder.build());
        LOGGER.i("Submitted state update entry: %s", stateMap);
    }

    /**
     * Updates the lastDisplayedTimestamp if the event is a document display event.
     *
     * @param name      The name of the event
     * @param timestamp The timestamp of the event
     */
    private void updateLastDisplayedTimestampIfNeeded(String name, String timestamp) {
        if (EventNames.DISPLAYED_DOCUMENT.equals(name) || EventNames.UPDATED_SCREEN.equals(name)) {
            lastDisplayedTimestamp = timestamp;
        }
    }

    /**
     * Returns the timestamp of the last displayed document.
     *
     * @return The timestamp of the last displayed document
     */
    public static String getLastDisplayedTimestamp() {
        return lastDisplayedTimestamp;
    }

    void setTimeSequenceBuilderClient(TimeSequenceBuilderClient timeSequenceBuilderClient) {
        this.timeSequenceBuilderClient = timeSequenceBuilderClient;
    }

    /**
     * Clears the static segment, so later events without ids are rejected until new ids arrive.
     */
    void clearSegmentId() {
        ConvergedRuntimeMetricReceiver.currentSegmentId = "";
    }

    /**
     * Constants for JSON entry keys.
     */
    private static final class JSONEntries {
        static final String PAYLOAD = "payload";
        static final String NAME = "name";
        static final String TIME_STAMP = "timestamp";
        static final String TYPE = "type";
        static final String UPDATE_STATE = "updateState";
        static final String STATE_KEY = "stateKey";
        static final String STATE_VALUE = "stateValue";
    }

    /**
     * Constants for TimeSequenceBuilder metadata.
     */
    private static final class TimeSequenceMetadata {
        static final String KEY_TIMESTAMP = "Timestamp";
        static final String KEY_NAMESPACE = "namespace";
        static final String KEY_NAME = "name";
        static final String ACTOR_NAME = "AMP.ConvergedRuntime";
        static final String DIRECTIVE_NAMESPACE = "Alexa.Presentation.APL";
    }

    /**
     * Constants for Intent extras.
     */
    private static final class IntentKeys {
        static final String EVENT_NAME = "name";
        static final String SEQUENCE_ID = "sequenceId";
        static final String PRESENTATION_SESSION_ID = "presentationSessionId";
        static final String PAYLOAD = "payload";
        static final String METADATA = "metadata";
    }

    /**
     * Constants for Event names.
     */
    private static final class EventNames {
        static final String APL_DIRECTIVE_RECEIVED = "APLDirectiveReceived";
        static final String STATE_UPDATE = "StateUpdate";
        static final String DISPLAYED_DOCUMENT = "DisplayedDocument";
        static final String UPDATED_SCREEN =  "UpdatedScreen";
        static final String EXECUTE_COMMANDS = "ExecuteCommands";
    }
}
