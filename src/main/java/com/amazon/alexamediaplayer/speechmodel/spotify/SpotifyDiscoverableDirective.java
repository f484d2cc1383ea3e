/*
 * Carries the Discoverable command: a flag plus the integer from the payload's timeout key,
 * together with cluster info. fromJson unwraps the payload through SpotifyDirective and reads
 * cluster info from the full command object.
 */
package com.amazon.alexamediaplayer.speechmodel.spotify;

import amazon.speech.model.ClusterInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Indicates whether Spotify Connect should be discoverable for the specified period of time
 */
public class SpotifyDiscoverableDirective extends SpotifyDirective {
    // Name
    public static final String NAME = "Discoverable";

    // Keys
    private static final String KEY_DISCOVERABLE = "discoverable";
    private static final String KEY_TIMEOUT_MIN = "timeout";

    // Member Variables
    private final boolean mDiscoverable;
    /**
     * Holds the raw integer from the timeout key; this class does not check its range or sign.
     */
    private final int mTimeoutMin;

    public SpotifyDiscoverableDirective(String payload, boolean discoverable,
                                        int timeoutMin) {
        // Leaves cluster info null.
        this(payload, discoverable, timeoutMin, null);
    }

    public SpotifyDiscoverableDirective(String payload, boolean discoverable,
                                        int timeoutMin, ClusterInfo clusterInfo) {
        super(NAME, payload, clusterInfo);
        mDiscoverable = discoverable;
        mTimeoutMin = timeoutMin;
    }

    public boolean getDiscoverable() {
        return mDiscoverable;
    }

    public int getTimeoutMin() {
        return mTimeoutMin;
    }

    public static SpotifyDiscoverableDirective fromJson(String commandJson) throws JSONException {
        String commandPayloadJsonString = getCommandPayloadFromJson(commandJson);
        JSONObject commandPayloadJson = new JSONObject(commandPayloadJsonString);
        // The full command is parsed a second time here because ClusterInfo.parse reads from the
        // outer object, not from the inner payload.
        JSONObject commandJsonObj = new JSONObject(commandJson);

        // Both keys are required: getBoolean and getInt throw JSONException when the key is
        // missing or its value cannot be read as that type.
        boolean discoverable = commandPayloadJson.getBoolean(KEY_DISCOVERABLE);
        int timeoutMin = commandPayloadJson.getInt(KEY_TIMEOUT_MIN);
        ClusterInfo clusterInfo = ClusterInfo.parse(commandJsonObj);

        return new SpotifyDiscoverableDirective(commandPayloadJsonString, discoverable,
                timeoutMin, clusterInfo);
    }
}
