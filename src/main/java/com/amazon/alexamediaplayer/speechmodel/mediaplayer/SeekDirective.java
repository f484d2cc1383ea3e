package com.amazon.alexamediaplayer.speechmodel.mediaplayer;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link SeekDirective} is a directive telling client to seek current player.
 */
public class SeekDirective extends MediaPlayerDirective {

    public static final String NAME = "Seek";
    private static final String JSON_KEY_OFFSET_TYPE= "seekType";
    private static final String JSON_KEY_OFFSET_MILLIS= "offsetInMilliseconds";

    /**
     * A missing offset falls back to 0 milliseconds, so an absent offset cannot be told apart from
     * an explicit zero.
     */
    private static final long FALLBACK_LONG = 0L;

    private final long mOffsetMilliseconds;
    private final String mOffsetType;

    /**
     * @param payload the directive payload
     * @param offsetType {@link String} that defines the seek type
     * @param offsetMilliseconds the seek offset amount in milliseconds
     */
    public SeekDirective(String payload, String offsetType, long offsetMilliseconds) {
        super(NAME, payload);
        mOffsetType = offsetType;
        mOffsetMilliseconds = offsetMilliseconds;
    }

    public long getOffsetMilliseconds() {
        return mOffsetMilliseconds;
    }

    public String getOffsetType() {
        return mOffsetType;
    }

    /**
     * Hashing and equality come from the base directive, so the parsed seek type and offset are
     * not compared here.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    /**
     *
     * @param jsonPayloadString A JSON string describing a seek directive payload.
     * @return {@link SeekDirective} object corresponding to the payload.
     * @throws JSONException
     */
    public static SeekDirective fromJson(String jsonPayloadString) throws JSONException {
        // The raw string is kept as the directive payload alongside the parsed fields; malformed
        // JSON throws before any object is built.
        JSONObject payloadJsonObj = new JSONObject(jsonPayloadString);
        String offsetType = JSONUtils.getString(payloadJsonObj, JSON_KEY_OFFSET_TYPE);
        long offsetMilliseconds = JSONUtils.getLong(
                payloadJsonObj, JSON_KEY_OFFSET_MILLIS, FALLBACK_LONG);

        return new SeekDirective(jsonPayloadString, offsetType, offsetMilliseconds);
    }

}
