/*
 * Wraps a map of metadata values in a MetadataAvailable audio player event, whose payload writes
 * them as a JSON object nested under "metadata". The constructor passes the map to the private
 * payload class, which keeps the same map object and reads it only when writeContents runs, so
 * later changes to the map show up in the output.
 */
package com.amazon.alexamediaplayer.speechmodel.audioplayer;

import amazon.speech.model.Payload;

import android.util.JsonWriter;

import java.io.IOException;
import java.util.Map;

public class MetadataAvailableEvent extends AudioPlayerEvent {
    public static final String NAME =
            "MetadataAvailable";

    /**
     * @param metadataMap key-String, value-Object(String, Long, Integer or Boolean type as in schema)
     */
    public MetadataAvailableEvent(Map<String, Object> metadataMap) {
        super(NAME, new MetadataAvailableEventPayload(metadataMap));
    }

    private static class MetadataAvailableEventPayload extends Payload {
        private static final String METADATA = "metadata";
        private Map<String, Object> mMetadata;

        public MetadataAvailableEventPayload(Map<String, Object> metadataMap) {
            mMetadata = metadataMap;
        }

        @Override
        public void writeContents(JsonWriter out) throws IOException {
            out.beginObject();
            out.name(METADATA);
            {
                out.beginObject();
                // Keys come out in the map's own iteration order.
                for (Map.Entry<String, Object> item : mMetadata.entrySet()) {
                    out.name(item.getKey());
                    final Object value = item.getValue();
                    if ( value instanceof Boolean) {
                        out.value((boolean) value);
                    } else if (value instanceof Long || value instanceof Integer) {
                        // Long and Integer values are written as JSON strings, so 42 becomes "42",
                        // not a number.
                        out.value(String.valueOf(value));
                    } else if ( value instanceof String) {
                        out.value((String)value);
                    } else {
                        // Any other type, such as Double, aborts the write; a null value throws
                        // NullPointerException here, because instanceof is false for null.
                        throw new IllegalArgumentException("unknown type: " + value.getClass());
                    }
                }
                out.endObject();
            }
            out.endObject();
        }
    }
}
