/*
 * Builds the PlaybackStateReported media player event, whose payload reports a sequence token,
 * media item token, page token, playback offset and player activity. The constructor wraps those
 * values in a PlaybackStateReportedEventPayload and passes it with the event name to
 * MediaPlayerEvent; the payload turns them into JSON text only when getPayload is called.
 */
package com.amazon.alexamediaplayer.speechmodel.mediaplayer;

import amazon.speech.model.Payload;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaybackStateReportedEvent extends MediaPlayerEvent {
    public static final String NAME = "PlaybackStateReported";

    public static class PlaybackStateReportedEventPayload extends Payload {

        private static final String TAG = "PlaybackStateReportedEvent$PlaybackStateReportedEventPayload";
        private String mSequenceToken;
        private String mMediaItemToken;
        private String mPageToken;
        private long mOffsetInMilliseconds;
        private String mPlayerActivity;

        private static final String JSON_KEY_CURRENT_PLAYBACK_STATE = "currentPlaybackState";
        private static final String JSON_KEY_SEQUENCE_TOKEN = "sequenceToken";
        private static final String JSON_KEY_MEDIA_ITEM_TOKEN = "mediaItemToken";
        private static final String JSON_KEY_PAGE_TOKEN = "pageToken";
        private static final String JSON_KEY_OFFSET_IN_MILLISECONDS = "offsetInMilliseconds";
        private static final String JSON_KEY_PLAYER_ACTIVITY = "playerActivity";

        /**
         * Fields are set only here, so every getPayload call serializes the same values.
         */
        public PlaybackStateReportedEventPayload(String sequenceToken, String mediaItemToken,
                String pageToken, long offset, String playerActivity) {
            mSequenceToken = sequenceToken;
            mMediaItemToken = mediaItemToken;
            mPageToken = pageToken;
            mOffsetInMilliseconds = offset;
            mPlayerActivity = playerActivity;
        }

        @Override
        public String getPayload() {
            // Builds the inner state object first and nests it under currentPlaybackState, giving
            // text like {"currentPlaybackState":{"offsetInMilliseconds":1500,...}}; with org.json
            // a null value removes its key, so null tokens are left out rather than written as
            // null.
            try {
                JSONObject jsonPayload = new JSONObject();
                jsonPayload.put(JSON_KEY_SEQUENCE_TOKEN, mSequenceToken);
                jsonPayload.put(JSON_KEY_MEDIA_ITEM_TOKEN, mMediaItemToken);
                jsonPayload.put(JSON_KEY_PAGE_TOKEN, mPageToken);
                jsonPayload.put(JSON_KEY_OFFSET_IN_MILLISECONDS, mOffsetInMilliseconds);
                jsonPayload.put(JSON_KEY_PLAYER_ACTIVITY, mPlayerActivity);

                JSONObject payload = new JSONObject();
                payload.put(JSON_KEY_CURRENT_PLAYBACK_STATE, jsonPayload);
                return payload.toString();
            } catch (JSONException e) {
                // On failure the error is logged and null is returned, so callers must handle a
                // missing payload.
                Log.e(TAG, "Incorect payload for PlaybackStateReportedEvent");
                return null;
            }
        }
    }

    public PlaybackStateReportedEvent(String sequenceToken, String mediaItemToken,
            String pageToken, long offsetInMilliseconds, String playerActivity) {
        super(NAME, new PlaybackStateReportedEventPayload(
                sequenceToken, mediaItemToken, pageToken, offsetInMilliseconds, playerActivity));
    }
}
