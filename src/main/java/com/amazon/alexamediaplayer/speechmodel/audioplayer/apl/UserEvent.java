/*
 * Represents an APL UserEvent built from a presentation session, presentation token, arguments,
 * source and components. The constructor wraps these in a UserEventPayload and hands it with the
 * event name to BaseAPLEvent. The payload serializes by taking the base class's JSON object and
 * adding its four fields, and getPayload returns that JSON as text.
 */
package com.amazon.alexamediaplayer.speechmodel.audioplayer.apl;

import com.amazon.alexamediaplayer.speechmodel.audioplayer.PresentationSession;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserEvent extends BaseAPLEvent {
    private static final String NAME = "UserEvent";
    private final static NiceLogger LOGGER =
            NiceLogger.forClass("AMP-Directives", UserEvent.class);

    public UserEvent(PresentationSession presentationSession, String presentationToken,
                     JSONArray arguments, JSONObject source, JSONObject components) {
        super(NAME,
                new UserEventPayload(presentationSession, presentationToken, arguments, source,
                        components));
    }

    public static class UserEventPayload extends BaseAPLEventPayload {
        private static final String PRESENTATION_TOKEN = "presentationToken";
        private static final String ARGUMENTS = "arguments";
        private static final String SOURCE = "source";
        private static final String COMPONENTS = "components";
        private final String presentationToken;
        private final JSONArray arguments;
        private final JSONObject source;
        private final JSONObject components;

        public UserEventPayload(PresentationSession presentationSession,
                                String presentationToken,
                                JSONArray arguments,
                                JSONObject source,
                                JSONObject components) {
            super(presentationSession);
            this.presentationToken = presentationToken;
            this.arguments = arguments;
            this.source = source;
            this.components = components;
        }

        @Override
        public String getPayload() {
            return toString();
        }

        @Override
        public JSONObject toJson() throws JSONException {
            // The four keys are added to whatever object the base class produces; with org.json,
            // putting a null value removes the key, so a null source or components is left out of
            // the output instead of written as null.
            return super.toJson()
                    .put(PRESENTATION_TOKEN, presentationToken)
                    .put(ARGUMENTS, arguments)
                    .put(SOURCE, source)
                    .put(COMPONENTS, components);
        }

        @Override
        public String toString() {
            // A JSONException during serialization is logged and turned into a null result, so
            // getPayload and toString can return null and callers must allow for that.
            try {
                return toJson().toString();
            } catch (JSONException e) {
                LOGGER.e("Failed to get the userEvent payload", e);
                return null;
            }
        }
    }
}
