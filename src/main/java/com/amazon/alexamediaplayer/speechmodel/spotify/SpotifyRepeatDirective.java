/*
 * Parses a Spotify Repeat command into a directive holding the repeat flag and the cluster info.
 * fromJson cuts the inner command payload out of the full command JSON, reads the flag from that
 * payload, and keeps the payload string as the directive's payload.
 */
package com.amazon.alexamediaplayer.speechmodel.spotify;

import amazon.speech.model.ClusterInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns repeat on or off.
 */
public class SpotifyRepeatDirective extends SpotifyDirective {
    public static final String NAME = "Repeat";

    private static final String KEY_VALUE = "repeat";

    private final boolean mValue;

    public SpotifyRepeatDirective(String payload, boolean value, ClusterInfo clusterInfo) {
        super(NAME, payload, clusterInfo);
        mValue = value;
    }

    public boolean isRepeat() {
        return mValue;
    }

    public static SpotifyRepeatDirective fromJson(String commandJson) throws JSONException {
        String commandPayloadJsonString = getCommandPayloadFromJson(commandJson);
        JSONObject commandPayloadJson = new JSONObject(commandPayloadJsonString);
        // The cluster info is parsed from the full command, not from the inner payload.
        ClusterInfo clusterInfo = ClusterInfo.parse(new JSONObject(commandJson));
        // A missing or non-boolean repeat value throws JSONException, so no directive is built.
        return new SpotifyRepeatDirective(commandPayloadJsonString, commandPayloadJson.getBoolean(KEY_VALUE), clusterInfo);
    }
}
