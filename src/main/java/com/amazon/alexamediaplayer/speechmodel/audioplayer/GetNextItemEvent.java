/*
 * Builds an AudioPlayer "GetNextItem" event whose payload is a one-field JSON object carrying the
 * navigation token.
 */
package com.amazon.alexamediaplayer.speechmodel.audioplayer;

import amazon.speech.model.Payload;

import android.util.JsonWriter;

import java.io.IOException;

@Deprecated
public class GetNextItemEvent extends AudioPlayerEvent {

    public GetNextItemEvent(final String navigationToken) {
        super("GetNextItem", new GetNextItemEventPayload(navigationToken));
    }

    private static class GetNextItemEventPayload extends Payload {
        private static final String NAVIGATION_TOKEN = "navigationToken";

        /**
         * Set only by the constructor and written as is.
         */
        private String mNavigationToken;

        public GetNextItemEventPayload(final String navigationToken) {
            mNavigationToken = navigationToken;
        }

        @Override
        public void writeContents(JsonWriter jsonWriter) throws IOException {
            // A null token is written as "navigationToken":null, because Android's JsonWriter
            // writes a null String as JSON null.
            jsonWriter
                    .beginObject()
                    .name(NAVIGATION_TOKEN).value(mNavigationToken)
                    .endObject();
        }
    }
}
