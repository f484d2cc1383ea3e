/*
 * Builds the client-side Spotify event, an Event in the Spotify namespace named Event. Its payload
 * holds a client identifier, an event type and an optional SpotifyState. The payload serializes
 * itself through writeContents, which nests the event name and the state inside an event object.
 */
package com.amazon.alexamediaplayer.speechmodel.spotify;

import amazon.speech.model.Event;
import amazon.speech.model.Payload;

import android.util.JsonWriter;
import android.util.Log;

import java.io.IOException;

import org.json.JSONException;

/**
 * A representation of a client-fired Spotify event. This Java class SpotifyEvent along with its
 * {@link SpotifyEventPayload} represents the structure of the Spotify event JSON object.
 */
public class SpotifyEvent extends Event {
    private static final String TAG = "SpotifyEvent";
    // The namespace for the Spotify API and directives
    public static final String NAMESPACE = "Spotify";

    // Name
    public static final String NAME = "Event";

    public SpotifyEvent(String clientIdentifier, boolean connectEnabled, EventType eventType, SpotifyState spotifyState) {
        super(NAMESPACE, NAME, new SpotifyEventPayload(clientIdentifier, eventType, spotifyState));
    }

    public SpotifyEvent(String clientIdentifier, EventType eventType, SpotifyState spotifyState) {
        super(NAMESPACE, NAME, new SpotifyEventPayload(clientIdentifier, eventType, spotifyState));
    }

    /** The valid Spotify event types that the client can fire */
    public enum EventType {
        /**
         * Each constant is written by its enum name as the eventName value, so renaming a constant
         * changes what is sent.
         */
        AUDIO_DELIVERY_DONE,
        AUDIO_FLUSH,
        BECAME_ACTIVE,
        BECAME_INACTIVE,
        CONNECT_LOGIN,
        DISCONNECT,
        LOGGED_IN,
        LOGGED_OUT,
        NEXT,
        PAUSE,
        PLAY,
        PREVIOUS,
        REPEAT_OFF,
        REPEAT_ON,
        SHUFFLE_OFF,
        SHUFFLE_ON,
        TRACK_CHANGED,
        UPDATE,
        REQUEST_LOGIN,
    }

    /** The payload for the Spotify Event */
    public static class SpotifyEventPayload extends Payload {

        private static final String KEY_CLIENT_IDENTIFIER = "clientIdentifier";
        private static final String KEY_EVENT = "event";
        private static final String KEY_EVENT_NAME = "eventName";
        private static final String KEY_STATE = "state";

        private final String mClientId;
        private final EventType mEventType;
        private final SpotifyState mState;

        /**
         * Values are stored as given; a null event type or state is dealt with only when the
         * payload is written.
         */
        public SpotifyEventPayload(String clientId, EventType eventType, SpotifyState state) {
            mClientId = clientId;
            mEventType = eventType;
            mState = state;
        }

        /**
         * Produces {"clientIdentifier": id, "event": {"eventName": name, "state": stateJson}}.
         * writeEvent and writeState must run between the inner beginObject and the first endObject
         * so that both keys land inside event.
         */
        @Override
        protected void writeContents(JsonWriter jsonWriter) throws IOException {
            jsonWriter.beginObject();

            jsonWriter.name(KEY_CLIENT_IDENTIFIER).value(mClientId);
            jsonWriter.name(KEY_EVENT);
            jsonWriter.beginObject();

            writeEvent(jsonWriter);
            writeState(jsonWriter);

            // End event
            jsonWriter.endObject();

            // End payload
            jsonWriter.endObject();
        }

        private void writeEvent(JsonWriter jsonWriter) throws IOException {
            // A null event type is written as an empty eventName rather than being omitted.
            String eventName = mEventType != null ? mEventType.toString() : "";
            jsonWriter.name(KEY_EVENT_NAME).value(eventName);
        }

        private void writeState(JsonWriter jsonWriter) throws IOException {
            // The state is written as a JSON string value holding the serialized object, not as a
            // nested object, and the key is left out when the state is null. A JSONException from
            // toJson is logged under TAG and not rethrown.
            try {
                if (mState != null) {
                    jsonWriter.name(KEY_STATE).value(mState.toJson().toString());
                }
            } catch (JSONException e) {
                Log.e(TAG, "Error serializing state to JSON", e);
            }
        }
    }
}
