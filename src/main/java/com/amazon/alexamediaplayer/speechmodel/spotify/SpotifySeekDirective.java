/*
 * Parses a Spotify Seek command into a directive holding the target position in milliseconds and
 * the cluster info. fromJson cuts the inner command payload out of the full command JSON, reads
 * positionMs from it, and keeps that payload string as the directive's payload.
 */
package com.amazon.alexamediaplayer.speechmodel.spotify;

import amazon.speech.model.ClusterInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Seeks the track to a position, in milliseconds.
 */
public class SpotifySeekDirective extends SpotifyDirective {
    public static final String NAME = "Seek";

    private static final String KEY_VALUE = "positionMs";

    private final long mValue;

    public SpotifySeekDirective(String payload, long value, ClusterInfo clusterInfo) {
        super(NAME, payload, clusterInfo);
        mValue = value;
    }

    public long getPositionMs() {
        return mValue;
    }

    public static SpotifySeekDirective fromJson(String commandJson) throws JSONException {
        String commandPayloadJsonString = getCommandPayloadFromJson(commandJson);
        JSONObject commandPayloadJson = new JSONObject(commandPayloadJsonString);
        // The cluster info comes from the full command JSON rather than the inner payload.
        ClusterInfo clusterInfo = ClusterInfo.parse(new JSONObject(commandJson));
        // A missing or non-numeric positionMs throws JSONException instead of defaulting to zero.
        return new SpotifySeekDirective(commandPayloadJsonString, commandPayloadJson.getLong(KEY_VALUE), clusterInfo);
    }
}
