/*
 * Builds the LyricsViewedEvent of the AudioPlayer.Presentation namespace, reporting how long
 * lyrics were shown, the content token, the lyric lines and optionally the presentation session.
 * The payload is a mutable holder whose setters can change values after construction.
 * writeContents streams it to JSON, copying each lyric line's startTime, endTime and text into a
 * new object. The session is reduced to its appId.
 */
package com.amazon.alexamediaplayer.speechmodel.audioplayer.presentation;

import amazon.speech.model.Payload;

import android.util.JsonWriter;

import com.amazon.alexamediaplayer.speechmodel.audioplayer.PresentationSession;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LyricsViewedEvent extends AudioPlayerPresentationEvent {


    private static final NiceLogger LOGGER = NiceLogger.forClass(LyricsViewedEvent.class);

    /**
     * JSON key for {@code token}.
     */
    private static final String TOKEN = "token";

    /**
     * JSON key for {@code startTime}.
     */
    private static final String START_TIME = "startTime";

    /**
     * JSON key for {@code endTime}.
     */
    private static final String END_TIME = "endTime";

    /**
     * JSON key for {@code text}.
     */
    private static final String TEXT = "text";

    /**
     * JSON key for {@code lyricData}.
     */
    private static final String LYRIC_DATA = "lyricData";

    /**
     * JSON key for {@code durationInMilliseconds}.
     */
    private static final String DURATION_IN_MILLISECONDS = "durationInMilliseconds";

    static final String NAME = "LyricsViewedEvent";

    public LyricsViewedEvent(LyricsViewedEventPayload payload) {
        super(NAME, payload);
    }

    /**
     * Class that represents the Payload for the event.
     */
    public static class LyricsViewedEventPayload extends Payload {
        /**
         * Written as a plain number under durationInMilliseconds; zero is written as 0, not left
         * out.
         */
        private long durationInMilliseconds;

        /**
         * Each element is expected to be an object with numeric startTime and endTime and a string
         * text; any other keys in an element are dropped on output.
         */
        private JSONArray lyricData;

        private String token;

        private PresentationSession presentationSession;

        public long getDurationInMilliseconds() {
            return durationInMilliseconds;
        }

        public void setDurationInMilliseconds(long durationInMilliseconds) {
            this.durationInMilliseconds = durationInMilliseconds;
        }

        public JSONArray getLyricData() {
            return lyricData;
        }

        public void setLyricData(JSONArray lyricData) {
            this.lyricData = lyricData;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public PresentationSession getPresentationSession() {
            return presentationSession;
        }

        public void setPresentationSession(PresentationSession presentationSession) {
            this.presentationSession = presentationSession;
        }

        public LyricsViewedEventPayload(JSONArray lyricData, long durationInMilliseconds,
                                        String token, PresentationSession presentationSession) {
            this.lyricData = lyricData;
            this.durationInMilliseconds = durationInMilliseconds;
            this.token = token;
            this.presentationSession = presentationSession;
        }

        @Override
        public void writeContents(JsonWriter writer)
                throws IOException, IllegalStateException {
            writer.beginObject();

            // Duration and token are always written; with JsonWriter a null token becomes a JSON
            // null literal.
            writer.name(DURATION_IN_MILLISECONDS).value(durationInMilliseconds);
            writer.name(TOKEN).value(token);

            // With no lyric data the lyricData key is left out entirely rather than written as an
            // empty array.
            if (lyricData != null) {
                try {
                    // [{"startTime": 1, "endTime": 2, "text": "abc"},{...}]
                    writer.name(LYRIC_DATA);
                    writer.beginArray();
                    for (int i = 0; i < lyricData.length(); i++) {
                        // Each element is turned to text and parsed again, so an element that is
                        // not an object, such as a plain string, fails here with JSONException.
                        JSONObject singleLyricData =
                                new JSONObject(lyricData.get(i).toString());
                        // All three values are read before beginObject, so a missing key throws
                        // while no lyric object is open. longValue keeps whole numbers as they
                        // are, e.g. startTime 1500 stays 1500, and cuts a fractional value such as
                        // 1.7 down to 1.
                        long startTime = ((Number) singleLyricData.get(START_TIME)).longValue();
                        long endTime = ((Number) singleLyricData.get(END_TIME)).longValue();
                        String text = (String) singleLyricData.get(TEXT);

                        writer.beginObject();
                        writer.name(START_TIME).value(startTime);
                        writer.name(END_TIME).value(endTime);
                        writer.name(TEXT).value(text);
                        writer.endObject();
                    }
                    writer.endArray();
                } catch (JSONException e) {
                    LOGGER.e("Reported lyric object had invalid payload", e);
                    writer.endArray();
                }
            }
            // The session is written as an object with the single key appId.
            if (presentationSession != null) {
                writer.name("presentationSession");
                writer.beginObject();
                writer.name("appId").value(presentationSession.getAppId());
                writer.endObject();
            }
            writer.endObject();

        }
    }
}
