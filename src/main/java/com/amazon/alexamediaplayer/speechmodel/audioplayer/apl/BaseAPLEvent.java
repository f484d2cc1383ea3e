/*
 * Base for events of the AudioPlayer.Presentation namespace. Its nested payload class writes one
 * presentation session into a JSON object and hands the text to the event as its payload.
 */
package com.amazon.alexamediaplayer.speechmodel.audioplayer.apl;

import amazon.speech.model.Event;
import amazon.speech.model.Payload;

import com.amazon.alexamediaplayer.speechmodel.audioplayer.PresentationSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class of the APL events of the AudioPlayer.Presentation interface.
 */
public class BaseAPLEvent extends Event {
    public static final String NAMESPACE = "AudioPlayer.Presentation";

    public BaseAPLEvent(String name, Payload payload) {
        super(NAMESPACE, name, payload);
    }

    /**
     * A payload that names the presentation session the event is for.
     */
    public static class BaseAPLEventPayload extends Payload {
        private final PresentationSession presentationSession;

        public BaseAPLEventPayload(PresentationSession presentationSession) {
            this.presentationSession = presentationSession;
        }

        public JSONObject toJson() throws JSONException {
            // With a null session the value put is null, and JSONObject.put with a null value
            // removes the key, so the payload becomes {}.
            return new JSONObject().put(PresentationSession.PRESENTATION_SESSION,
                    presentationSession != null ? presentationSession.toJson() : null);
        }

        @Override
        public String getPayload() {
            // getPayload cannot throw. A JSONException raised while building, including one from
            // the session's own toJson, makes it return null instead.
            try {
                return toJson().toString();
            } catch (JSONException e) {
                return null;
            }
        }
    }
}
