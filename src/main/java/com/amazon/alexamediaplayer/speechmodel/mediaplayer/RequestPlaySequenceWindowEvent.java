/*
 * Builds the SequenceItemsRequested media player event, which asks for a number of items from a
 * sequence identified by sequence token and page token. The payload class is private, so it is
 * created only through this event's constructor.
 */
package com.amazon.alexamediaplayer.speechmodel.mediaplayer;

import amazon.speech.model.Payload;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestPlaySequenceWindowEvent extends MediaPlayerEvent {
    public static final String NAME = "SequenceItemsRequested";
    private static final String TAG = RequestPlaySequenceWindowEvent.class.getSimpleName();


    private static class RequestPlaySequenceWindowEventPayload extends Payload {
        private static final String JSON_KEY_SEQUENCE_TOKEN = "sequenceToken";
        private static final String JSON_KEY_PAGE_TOKEN = "pageToken";
        private static final String JSON_KEY_WINDOW_SIZE = "quantityRequested";

        private final String mSequenceToken;
        private final String mPageToken;
        private final long mSize;

        public RequestPlaySequenceWindowEventPayload(String sequenceToken, String pageToken, long size) {
            mSequenceToken = sequenceToken;
            mPageToken = pageToken;
            mSize = size;

        }
        /**
         * Writes a flat JSON object with the requested count under quantityRequested, so size 10
         * gives "quantityRequested":10; null tokens are omitted by org.json, and a JSONException
         * is logged and turned into a null payload.
         */
        @Override
        public String getPayload() {
            JSONObject payloadObj = new JSONObject();
            try {
                payloadObj.put(JSON_KEY_SEQUENCE_TOKEN, mSequenceToken);
                payloadObj.put(JSON_KEY_PAGE_TOKEN, mPageToken);
                payloadObj.put(JSON_KEY_WINDOW_SIZE, mSize);
                return payloadObj.toString();
            } catch (JSONException e) {
                Log.e(TAG, String.format("Incorrect payload for SequenceItemsRequested"));
                return null;
            }
        }
    };

    public RequestPlaySequenceWindowEvent(String sequenceToken, String pageToken, long size) {
        super(NAME, new RequestPlaySequenceWindowEventPayload(sequenceToken, pageToken, size));
    }
}
