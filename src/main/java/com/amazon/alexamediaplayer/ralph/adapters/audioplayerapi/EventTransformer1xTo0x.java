/*
 * Converts an outgoing AudioPlayer event message into a MessageRequestEvent, using Gson with a
 * custom deserializer. Only when the target major version is AUDIOPLAYER_0X does it rename event
 * names and payload keys along the way. The deserializer reads event.header and event.payload and
 * records the payload's token before any rename. Other versions pass the payload through
 * unchanged.
 */
package com.amazon.alexamediaplayer.ralph.adapters.audioplayerapi;

import com.amazon.alexaclientsdk.avscommon.avs.MessageRequest;
import com.amazon.alexamediaplayer.api.AudioPlayerVersion;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Map;

public class EventTransformer1xTo0x {

    static final String NAVIGATION_TOKEN_KEY = "navigationToken";
    static final String TOKEN_KEY = "token";
    static final String PLAYBACK_NEARLY_FINISHED_NAME = "PlaybackNearlyFinished";

    static final String PLAYBACK_STOPPED_NAME = "PlaybackStopped";
    static final String PLAYBACK_INTERRUPTED_NAME = "PlaybackInterrupted";

    static final String PROGRESS_REPORT_DELAY_ELAPSED_NAME = "ProgressReportDelayElapsed";
    static final String ONE_TIME_PROGRESS_REPORT_NAME = "OneTimePlaybackProgressReport";

    static final String PROGRESS_REPORT_INTERVAL_ELAPSED_NAME = "ProgressReportIntervalElapsed";
    static final String PERIODIC_PLAYBACK_PROGRESS_REPORT_NAME = "PeriodicPlaybackProgressReport";

    static final String PLAYBACK_FAILED_NAME = "PlaybackFailed";
    static final String PLAYBACK_ERROR_NAME = "PlaybackError";

    static final String STREAM_METADATA_EXTRACTED_NAME = "StreamMetadataExtracted";
    static final String METADATA_AVAILABLE_NAME = "MetadataAvailable";

    /**
     * Payload keys to rename, per event name. Only PlaybackNearlyFinished has an entry, which
     * moves token to navigationToken.
     */
    private static final Map<String, Map<String, String>> EVENT_PAYLOAD_REPLACEMENT_MAP = ImmutableMap.of(
            PLAYBACK_NEARLY_FINISHED_NAME,
            ImmutableMap.of(TOKEN_KEY, NAVIGATION_TOKEN_KEY)
    );

    /**
     * Event names to rename for 0.x. A name absent from this map keeps its original header.
     */
    private static final Map<String, String> EVENT_NAME_REPLACEMENT_MAP = ImmutableMap.of(
            PLAYBACK_STOPPED_NAME, PLAYBACK_INTERRUPTED_NAME,
            PROGRESS_REPORT_DELAY_ELAPSED_NAME, ONE_TIME_PROGRESS_REPORT_NAME,
            PROGRESS_REPORT_INTERVAL_ELAPSED_NAME, PERIODIC_PLAYBACK_PROGRESS_REPORT_NAME,
            PLAYBACK_FAILED_NAME, PLAYBACK_ERROR_NAME,
            STREAM_METADATA_EXTRACTED_NAME, METADATA_AVAILABLE_NAME
    );

    private final Gson gson;

    /**
     * Takes the major version that AudioPlayerVersion reports at construction. The package-private
     * constructor fixes the target version instead.
     */
    public EventTransformer1xTo0x() {
        this(AudioPlayerVersion.getMajorVersion());
    }

    EventTransformer1xTo0x(final AudioPlayerVersion.MajorVersion majorVersion) {
        gson = new GsonBuilder()
                .setPrettyPrinting()
                .registerTypeAdapter(MessageRequestEvent.class, new EventDeserializer(majorVersion))
                .create();
    }

    public MessageRequestEvent transformEvent(final MessageRequest messageRequest) {
        return transformEvent(messageRequest.getJsonContent());
    }

    /**
     * Gson calls EventDeserializer here because that deserializer is registered for
     * MessageRequestEvent.
     */
    MessageRequestEvent transformEvent(final String messageRequest) {
        return gson.fromJson(messageRequest, MessageRequestEvent.class);
    }

    private static class EventDeserializer implements JsonDeserializer<MessageRequestEvent> {

        private final AudioPlayerVersion.MajorVersion toMajorVersion;

        EventDeserializer(final AudioPlayerVersion.MajorVersion toMajorVersion) {
            this.toMajorVersion = toMajorVersion;
        }

        @Override
        public MessageRequestEvent deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
            // Expects the shape {"event":{"header":...,"payload":...}}. The header is bound by
            // Gson's default field mapping.
            final JsonObject eventObject = json.getAsJsonObject().getAsJsonObject("event");

            final MessageRequestEvent.Header header = context.deserialize(eventObject.get("header"), MessageRequestEvent.Header.class);
            final JsonObject payloadObject = eventObject.getAsJsonObject("payload");
            // Read before the 0.x key rename below, so a PlaybackNearlyFinished event still yields
            // its item token, even though the payload it sends carries navigationToken.
            final String audioItemToken = payloadObject.has(TOKEN_KEY) ? payloadObject.get(TOKEN_KEY).getAsString() : "";

            // Only 0.x requires transformations
            if (toMajorVersion != AudioPlayerVersion.MajorVersion.AUDIOPLAYER_0X) {
                return new MessageRequestEvent(header, payloadObject.toString(), audioItemToken);
            } else {
                final Map<String, String> replacementMap = EVENT_PAYLOAD_REPLACEMENT_MAP.get(header.getName());
                if (replacementMap != null) {
                    for (final String originalKey : replacementMap.keySet()) {
                        final String newKey = replacementMap.get(originalKey);
                        JsonUtil.replaceKey(payloadObject, originalKey, newKey);
                    }
                }

                // A renamed event gets a new header that keeps only the namespace, the new name
                // and the messageId. Example: a PlaybackFailed header becomes PlaybackError with
                // payloadVersion and correlationToken null. An unmapped name keeps the original
                // header object with all its fields.
                final MessageRequestEvent.Header newHeader = EVENT_NAME_REPLACEMENT_MAP.containsKey(header.getName()) ? new MessageRequestEvent.Header(header.getNamespace(), EVENT_NAME_REPLACEMENT_MAP.get(header.getName()), header.getMessageId(), null, null) : header;

                return new MessageRequestEvent(newHeader, payloadObject.toString(), audioItemToken);
            }
        }
    }
}
