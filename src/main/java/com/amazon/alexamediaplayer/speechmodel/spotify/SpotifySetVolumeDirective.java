/*
 * Parses a Spotify SetVolume command into a directive holding the volume as an int, plus the
 * cluster info. fromJson cuts the inner command payload out of the full command JSON, reads the
 * volume from it, and keeps that payload string as the directive's payload.
 */
package com.amazon.alexamediaplayer.speechmodel.spotify;

import amazon.speech.model.ClusterInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the Spotify volume.
 */
public class SpotifySetVolumeDirective extends SpotifyDirective {
    public static final String NAME = "SetVolume";

    private static final String KEY_VALUE = "volume";

    private final int mValue;

    public SpotifySetVolumeDirective(String payload, int value, ClusterInfo clusterInfo) {
        super(NAME, payload, clusterInfo);
        mValue = value;
    }

    public int getVolume() {
        return mValue;
    }

    public static SpotifySetVolumeDirective fromJson(String commandJson) throws JSONException {
        String commandPayloadJsonString = getCommandPayloadFromJson(commandJson);
        JSONObject commandPayloadJson = new JSONObject(commandPayloadJsonString);
        // The cluster info is parsed from the whole command, not from the inner payload.
        ClusterInfo clusterInfo = ClusterInfo.parse(new JSONObject(commandJson));
        // A missing or non-numeric volume throws JSONException; no range is checked here.
        return new SpotifySetVolumeDirective(commandPayloadJsonString, commandPayloadJson.getInt(KEY_VALUE), clusterInfo);
    }
}
