/*
 * Builds a StreamMetadataExtracted audio-player event whose payload serializes an optional token
 * and a flat map of stream metadata into JSON. Both constructors hand a private payload object to
 * the AudioPlayerEvent base. The payload writes nothing until writeContents is called with a
 * JsonWriter.
 */
package com.amazon.alexamediaplayer.speechmodel.audioplayer;

import amazon.speech.model.Payload;

import android.util.JsonWriter;

import java.io.IOException;
import java.util.Map;

/**
 * Event for StreamMetadataExtracted
 * see {@link AudioPlayerEvent}
 */

public class StreamMetadataExtractedEvent extends AudioPlayerEvent {
    private static final String NAME = "StreamMetadataExtracted";

    /**
     * Create an instance of {@link StreamMetadataExtractedEvent}.
     *
     * @param metadata the metadata associated with the stream
     */
    public StreamMetadataExtractedEvent(Map<String, Object> metadata) {
        this(null /* token */, metadata);
    }

    /**
     * Create an instance of {@link StreamMetadataExtractedEvent}.
     *
     * @param token The opaque token.
     * @param metadata the metadata associated with the stream
     */
    public StreamMetadataExtractedEvent(String token, Map<String, Object> metadata) {
        super(NAME, new StreamMetadataExtractedEventPayload(token, metadata));
    }

    private static class StreamMetadataExtractedEventPayload extends Payload {
        private static final String TOKEN = "token";
        private static final String METADATA = "metadata";

        private String token;
        private Map<String, Object> metadata;

        public StreamMetadataExtractedEventPayload(String token, Map<String, Object> metadata) {
            this.token = token;
            this.metadata = metadata;
        }

        @Override
        public void writeContents(JsonWriter jsonWriter) throws IOException {
            jsonWriter.beginObject();
            // The token key is left out entirely when the token is null, as it always is with the
            // metadata-only constructor.
            if (token != null) {
                jsonWriter
                        .name(TOKEN)
                        .value(token);
            }

            jsonWriter.name(METADATA);
            jsonWriter.beginObject();
            // metadata must be non-null. Each value becomes a JSON boolean or a JSON string.
            for (Map.Entry<String, Object> entry : metadata.entrySet()) {
                jsonWriter.name(entry.getKey());
                Object val = entry.getValue();
                if (val instanceof Boolean) {
                    jsonWriter.value((Boolean) val);
                } else if (val instanceof Long || val instanceof Integer) {
                    // Longs and Integers are written as quoted strings, so 42 becomes "42" rather
                    // than a JSON number.
                    jsonWriter.value(String.valueOf(val));
                } else if (val instanceof String) {
                    jsonWriter.value((String) val);
                } else {
                    // Any other value type, for example a Double, throws midway through writing. A
                    // null value throws NullPointerException from getClass instead.
                    throw new IllegalArgumentException("unknown type: " + val.getClass());
                }
            }
            // The first endObject closes the metadata object and the second closes the payload
            // object.
            jsonWriter.endObject();
            jsonWriter.endObject();
        }
    }
}
