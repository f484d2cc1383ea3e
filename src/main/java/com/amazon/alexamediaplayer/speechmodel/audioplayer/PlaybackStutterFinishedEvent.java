/*
 * Builds the PlaybackStutterFinished event, whose payload always carries how long a stutter
 * lasted. When the four-argument constructor is used, the shared token, offset and attributes
 * fields are written before the duration.
 */
package com.amazon.alexamediaplayer.speechmodel.audioplayer;

import amazon.speech.model.Payload;

import android.util.JsonWriter;

import java.io.IOException;

public class PlaybackStutterFinishedEvent extends AudioPlayerEvent {

    public PlaybackStutterFinishedEvent(long stutterDurationInMilliseconds) {
        super(NAME, new PlaybackStutterFinishedEventPayload(stutterDurationInMilliseconds));
    }

    public PlaybackStutterFinishedEvent(String token, long offsetInMilliseconds,
                                        PlaybackAttributes playbackAttributes,
                                        long stutterDurationInMilliseconds) {
        super(NAME, new PlaybackStutterFinishedEventPayload(token, offsetInMilliseconds,
                playbackAttributes, stutterDurationInMilliseconds));
    }

    private static final String NAME = "PlaybackStutterFinished";

    private static class PlaybackStutterFinishedEventPayload extends Payload {

        private static final String STUTTER_DURATION_IN_MILLISECONDS =
                "stutterDurationInMilliseconds";

        /**
         * Stays null when only the duration is given, which makes writeContents skip the shared
         * fields.
         */
        private AudioPlayerEventPayload mEventPayload = null;
        private long mStutterDurationInMilliseconds;

        public PlaybackStutterFinishedEventPayload(long stutterDurationInMilliseconds) {
            mStutterDurationInMilliseconds = stutterDurationInMilliseconds;
        }

        public PlaybackStutterFinishedEventPayload(String token, long offsetInMilliseconds,
                                                   PlaybackAttributes playbackAttributes,
                                                   long stutterDurationInMilliseconds) {
            mEventPayload =
                    new AudioPlayerEventPayload(token, offsetInMilliseconds, playbackAttributes);

            mStutterDurationInMilliseconds = stutterDurationInMilliseconds;
        }


        @Override
        public void writeContents(JsonWriter jsonWriter) throws IOException {
            jsonWriter.beginObject();

            if (mEventPayload != null) {
                // Its write output goes between the opening of this object and the duration key.
                mEventPayload.write(jsonWriter);
            }

            // The duration is written as given on every path, with no clamping, so a value of 0 or
            // below appears unchanged, unlike the seek offsets.
            jsonWriter.name(STUTTER_DURATION_IN_MILLISECONDS).value(mStutterDurationInMilliseconds);

            jsonWriter.endObject();
        }
    }

}
