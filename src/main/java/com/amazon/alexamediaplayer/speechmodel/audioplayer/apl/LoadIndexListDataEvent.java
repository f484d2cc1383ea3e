/*
 * Builds a LoadIndexListData APL event that asks for more items of an indexed list and serializes
 * it to a JSON string. Either constructor creates the payload object and hands it to the
 * BaseAPLEvent base: one takes explicit arguments, the other pulls correlationToken, listId,
 * startIndex and count out of a map. The payload's toJson extends the base payload JSON with the
 * presentation token and the list fields. getPayload and toString both return that JSON as text,
 * or null if building it fails.
 */
package com.amazon.alexamediaplayer.speechmodel.audioplayer.apl;

import com.amazon.alexamediaplayer.speechmodel.audioplayer.PresentationSession;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event for LoadIndexListData
 * see {@link BaseAPLEvent}
 */

public class LoadIndexListDataEvent extends BaseAPLEvent {
    private static final NiceLogger LOGGER = NiceLogger.forClass("AMP-Directives", UserEvent.class);
    private static final String NAME = "LoadIndexListData";

    /**
     * Create an instance of {@link LoadIndexListDataEvent}
     *
     * @param session        the current presentation-session
     * @param token          token of the current-rendered document
     * @param correlationToken   the correlationToken from the SendIndexListData directive
     * @param listId         the list ID from the SendIndexListData directive
     * @param startIndex     The starting index of the new data, must be within the allowed range
     * @param count          The number of additional items to send, must contain at least 1 item
     */
    public LoadIndexListDataEvent(PresentationSession session, String token, String correlationToken, String listId,
                                  Integer startIndex, Integer count) {
        super(NAME, new LoadIndexListDataEvent.LoadIndexListDataEventPayload(session, token, correlationToken, listId, startIndex, count));
    }

    /**
     * The map's keys must match the names the payload constructor reads. Any key that is absent
     * becomes a null field.
     */
    public LoadIndexListDataEvent(PresentationSession session, String token, Map<String, Object> LoadIndexListData) {
        super(NAME, new LoadIndexListDataEvent.LoadIndexListDataEventPayload(session, token, LoadIndexListData));
    }

    public static class LoadIndexListDataEventPayload extends BaseAPLEvent.BaseAPLEventPayload {
        private static final String PRESENTATION_TOKEN = "presentationToken";
        private static final String CORRELATION_TOKEN = "correlationToken";
        private static final String LIST_ID = "listId";
        private static final String START_INDEX = "startIndex";
        private static final String COUNT = "count";

        private final String presentationToken;
        private final String correlationToken;
        private final String listId;
        private final Integer startIndex;
        private final Integer count;

        public LoadIndexListDataEventPayload(PresentationSession presentationSession, String presentationToken,
                                             String correlationToken, String listId, Integer startIndex,
                                             Integer count) {
            super(presentationSession);
            this.presentationToken = presentationToken;
            this.correlationToken = correlationToken;
            this.listId = listId;
            this.startIndex = startIndex;
            this.count = count;
        }

        public LoadIndexListDataEventPayload(PresentationSession presentationSession,
                                             String presentationToken, Map<String, Object> LoadIndexListData) {
            super(presentationSession);
            this.presentationToken = presentationToken;
            // Each value is cast, so a value of the wrong type throws ClassCastException here. For
            // example, a Long under startIndex fails the Integer cast. A null map throws
            // NullPointerException.
            this.correlationToken = (String) LoadIndexListData.get("correlationToken");
            this.listId = (String) LoadIndexListData.get("listId");
            this.startIndex = (Integer) LoadIndexListData.get("startIndex");
            this.count = (Integer) LoadIndexListData.get("count");

        }

        @Override
        public String getPayload() {
            // Delegates to toString, so a JSON failure shows up as a null payload rather than an
            // exception.
            return toString();
        }


        @Override
        public JSONObject toJson() throws JSONException {
            // Each value goes through put(String, Object), even the Integer fields. With org.json,
            // a null value removes the key, so any null field is left out of the output rather
            // than written as JSON null.
            return super.toJson()
                    .put(PRESENTATION_TOKEN, presentationToken)
                    .put(CORRELATION_TOKEN, correlationToken)
                    .put(LIST_ID, listId)
                    .put(START_INDEX, startIndex)
                    .put(COUNT, count);
        }

        @Override
        public String toString() {
            try {
                return toJson().toString();
            } catch (JSONException e) {
                // Logs and returns null instead of propagating, so callers of getPayload or
                // toString must handle null.
                LOGGER.e("Failed to get the loadIndexListDataEvent payload", e);
                return null;
            }
        }
    }
}
