/*
 * Builds the PlaybackSeeked event, whose payload reports where a seek started and ended along with
 * the token, player activity and attributes. Both offsets are always written and are clamped to
 * zero when negative. The token, activity and attributes are left out when null. The no-argument
 * constructor sends the name with no payload.
 */
package com.amazon.alexamediaplayer.speechmodel.audioplayer;

import amazon.speech.model.Payload;

import android.util.JsonWriter;

import java.io.IOException;

public class PlaybackSeekedEvent extends AudioPlayerEvent {

    public PlaybackSeekedEvent() {
        super(NAME);
    }

    public PlaybackSeekedEvent(String token, long seekStartOffsetInMilliseconds,
                               long seekEndOffsetInMilliseconds, String playerActivity,
                               PlaybackAttributes playbackAttributes) {
        super(NAME, new PlaybackSeekedEventPayload(token, seekStartOffsetInMilliseconds,
            seekEndOffsetInMilliseconds, playerActivity, playbackAttributes));
    }


    private static final String NAME = "PlaybackSeeked";

    /**
     * Stores the five values as given. Clamping happens only at write time, so the fields can
     * still hold negative offsets.
     */
    private static class PlaybackSeekedEventPayload extends Payload {

        private static final String TOKEN = "token";
        private static final String SEEK_START_OFFSET_IN_MILLISECONDS = "seekStartOffsetInMilliseconds";
        private static final String SEEK_END_OFFSET_IN_MILLISECONDS = "seekEndOffsetInMilliseconds";
        private static final String PLAYER_ACTIVITY = "playerActivity";
        private static final String PLAYBACK_ATTRIBUTES = "playbackAttributes";

        private final String token;
        private final long seekStartOffsetInMilliseconds;
        private final long seekEndOffsetInMilliseconds;
        private final String playerActivity;
        private final PlaybackAttributes playbackAttributes;

        public PlaybackSeekedEventPayload(String token, long seekStartOffsetInMilliseconds,
                                           long seekEndOffsetInMilliseconds, String playerActivity,
                                           PlaybackAttributes playbackAttributes) {

            this.token = token;
            this.seekStartOffsetInMilliseconds = seekStartOffsetInMilliseconds;
            this.seekEndOffsetInMilliseconds = seekEndOffsetInMilliseconds;
            this.playerActivity = playerActivity;
            this.playbackAttributes = playbackAttributes;
        }

        @Override
        public void writeContents(JsonWriter jsonWriter) throws IOException {
            jsonWriter.beginObject();

            if (token != null) {
                jsonWriter.name(TOKEN).value(token);
            }

            // A negative start such as -1 becomes 0, while a start of 30000 stays 30000. Start and
            // end are clamped separately and never compared, so an end before the start is written
            // as given.
            long startOffset = seekStartOffsetInMilliseconds >= 0 ? seekStartOffsetInMilliseconds : 0;
            jsonWriter.name(SEEK_START_OFFSET_IN_MILLISECONDS).value(startOffset);

            long endOffset = seekEndOffsetInMilliseconds >= 0 ? seekEndOffsetInMilliseconds : 0;
            jsonWriter.name(SEEK_END_OFFSET_IN_MILLISECONDS).value(endOffset);

            if (playerActivity != null) {
                jsonWriter.name(PLAYER_ACTIVITY).value(playerActivity);
            }

            if (playbackAttributes != null) {
                // The key is written first, then writeJsonContents writes the nested value, which
                // must open and close its own object for this outer object to stay balanced.
                jsonWriter.name(PLAYBACK_ATTRIBUTES);
                playbackAttributes.writeJsonContents(jsonWriter);
            }

            jsonWriter.endObject();
        }
    }

}
