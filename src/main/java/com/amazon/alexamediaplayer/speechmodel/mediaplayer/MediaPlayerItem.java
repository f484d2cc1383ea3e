/*
 * Turns one JSON media item of a playback sequence into an object holding its token, optional card
 * data and the ordered streams that can play it. fromJson reads the token, hands the streams array
 * to getStreamsFromJson, which parses each element with MediaPlayerStream.fromJson, then reads
 * card data and passes all three to the package-private constructor, so outside the package items
 * come only from parsing.
 */
package com.amazon.alexamediaplayer.speechmodel.mediaplayer;

import amazon.speech.model.utils.JSONUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an item in a MediaPlayer Sequence received in a MediaPlayer sequence directive.
 */
public class MediaPlayerItem {

    private static final String MEDIA_ITEM_TOKEN = "mediaItemToken";
    private static final String STREAMS = "streams";
    private static final String CARD_DATA = "cardData";

    private final String mToken;
    private final List<MediaPlayerStream> mStreams;
    private final String mCardData;

    /**
     * Arrays.asList wraps the given array as a fixed-size list backed by it, so stream order
     * matches the JSON array and the list cannot grow or shrink.
     */
    MediaPlayerItem(String token, String cardData, MediaPlayerStream[] streams) {
        mToken = token;
        mCardData = cardData;
        mStreams = Arrays.asList(streams);
    }

    public String getToken() {
        return mToken;
    };

    public List<MediaPlayerStream> getStreams() {
        return mStreams;
    };

    public String getCardData() {
        return mCardData;
    }

    public static MediaPlayerItem fromJson(JSONObject jsonObject) throws JSONException  {
        // streams must be present
        String token = JSONUtils.getString(jsonObject, MEDIA_ITEM_TOKEN);
        MediaPlayerStream[] streams = getStreamsFromJson(JSONUtils.getJSONArray(jsonObject, STREAMS));
        String cardData = JSONUtils.getString(jsonObject, CARD_DATA);
        return new MediaPlayerItem(token, cardData, streams);
    }

    /**
     * The result has exactly one slot per JSON element, filled at the same index, so an empty JSON
     * array yields an empty array of streams.
     */
    private static MediaPlayerStream[] getStreamsFromJson(JSONArray jsonArray) throws JSONException {
        MediaPlayerStream[] streams = new MediaPlayerStream[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            streams[i] = MediaPlayerStream.fromJson(jsonArray.getJSONObject(i));
        }
        return streams;
    }

    /**
     * Represents a MediaItem stream contained in the MediaItems of a MediaPlayer Sequence received in a MediaPlayer sequence directive.
     */
    public static class MediaPlayerStream {
        private static final String STREAM_TYPE = "streamType";
        private static final String URL = "url";

        private final StreamType mStreamType;
        private final String mSourceUri;

        public static enum StreamType {
            AUDIO, VIDEO;

            /**
             * Matches names ignoring case, so "audio" and "Audio" both give AUDIO; any other text,
             * or null, gives null rather than an exception.
             */
            public static StreamType fromString(String s) {
                for (StreamType streamType : StreamType.values()) {
                    if (streamType.name().equalsIgnoreCase(s)) {
                        return streamType;
                    }
                }
                return null;
            }
        }

        MediaPlayerStream(StreamType streamType, String sourceUri) {
            mStreamType = streamType;
            mSourceUri = sourceUri;
        }

        /**
         * Returns the stream type, which is null when the JSON streamType was neither AUDIO nor
         * VIDEO.
         */
        public StreamType getContentType() {
            return mStreamType;
        }

        public String getSourceUri() {
            return mSourceUri;
        }

        public static MediaPlayerStream fromJson(JSONObject jsonObject) throws JSONException {
            StreamType streamType = StreamType.fromString(JSONUtils.getString(jsonObject, STREAM_TYPE));
            String sourceUri = JSONUtils.getString(jsonObject, URL);
            return new MediaPlayerStream(streamType, sourceUri);
        }
    }
}
