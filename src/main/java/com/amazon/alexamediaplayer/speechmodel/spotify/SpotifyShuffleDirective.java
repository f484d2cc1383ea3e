/*
 * Parses a Spotify Shuffle command into a directive holding the shuffle flag and the cluster info.
 * fromJson cuts the inner command payload out of the full command JSON, reads the flag from it,
 * and keeps that payload string as the directive's payload.
 */
package com.amazon.alexamediaplayer.speechmodel.spotify;

import amazon.speech.model.ClusterInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns shuffle on or off.
 */
public class SpotifyShuffleDirective extends SpotifyDirective {
    public static final String NAME = "Shuffle";

    private static final String KEY_VALUE = "shuffle";

    private final boolean mValue;

    public SpotifyShuffleDirective(String payload, boolean value, ClusterInfo clusterInfo) {
        super(NAME, payload, clusterInfo);
        mValue = value;
    }

    public boolean isShuffle() {
        return mValue;
    }

    public static SpotifyShuffleDirective fromJson(String commandJson) throws JSONException {
        String commandPayloadJsonString = getCommandPayloadFromJson(commandJson);
        JSONObject commandPayloadJson = new JSONObject(commandPayloadJsonString);
        // The cluster info is parsed from the whole command JSON, not the inner payload.
        ClusterInfo clusterInfo = ClusterInfo.parse(new JSONObject(commandJson));
        // A missing or non-boolean shuffle value throws JSONException, so no directive is built.
        return new SpotifyShuffleDirective(commandPayloadJsonString, commandPayloadJson.getBoolean(KEY_VALUE), clusterInfo);
    }
}
