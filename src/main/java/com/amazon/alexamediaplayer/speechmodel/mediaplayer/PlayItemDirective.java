/*
 * Parses a PlayItem payload into the sequence token, the media item token and a start offset,
 * keeping the raw payload. All values are read once in fromJson and then only returned by the
 * getters.
 */
package com.amazon.alexamediaplayer.speechmodel.mediaplayer;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays an item of the stored sequence from an offset.
 */
public class PlayItemDirective extends MediaPlayerDirective {
    public static final String NAME = "PlayItem";
    private static final String SEQUENCE_TOKEN = "sequenceToken";
    private static final String MEDIA_ITEM_TOKEN = "mediaItemToken";
    private static final String OFFSET_IN_MILLISECONDS = "offsetInMilliseconds";

    private final String mSequenceToken;
    private final String mMediaItemToken;
    /**
     * Milliseconds into the item. It is a long, so offsets past the int range are kept.
     */
    private final long mOffsetInMilliseconds;

    public PlayItemDirective(String payload, String sequenceToken, String mediaItemToken, long offsetInMilliseconds) {
        super(NAME, payload);
        mSequenceToken = sequenceToken;
        mMediaItemToken = mediaItemToken;
        mOffsetInMilliseconds = offsetInMilliseconds;
    }

    public String getSequenceToken() {
        return mSequenceToken;
    }

    public String getMediaItemToken() {
        return mMediaItemToken;
    }

    public long getOffsetInMilliseconds() {
        return mOffsetInMilliseconds;
    }

    public static PlayItemDirective fromJson(String payload) throws JSONException {
        // Throws JSONException for a payload that is not a JSON object.
        JSONObject json = new JSONObject(payload);
        // The offset is read with 0L as its default. A payload without offsetInMilliseconds gives
        // an offset of 0 rather than failing.
        return new PlayItemDirective(payload, JSONUtils.getString(json, SEQUENCE_TOKEN),
                JSONUtils.getString(json, MEDIA_ITEM_TOKEN), JSONUtils.getLong(json, OFFSET_IN_MILLISECONDS, 0L));
    }
}
