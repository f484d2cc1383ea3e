/*
 * Unwraps a Spotify Discoverable command into its flag and its timeout, both required in the inner
 * payload.
 */
package amazon.speech.model.spotify;

import amazon.speech.model.ClusterInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Whether Spotify Connect is to be discoverable, and for how long ("timeout", in minutes).
 */
public class SpotifyDiscoverableDirective extends SpotifyDirective {
    private final boolean mDiscoverable;
    private final int mTimeoutMin;

    public SpotifyDiscoverableDirective(String payload, boolean discoverable, int timeoutMin, ClusterInfo clusterInfo) {
        super("Discoverable", payload, clusterInfo);
        mDiscoverable = discoverable;
        mTimeoutMin = timeoutMin;
    }

    public static SpotifyDiscoverableDirective fromJson(String commandJson) throws JSONException {
        String payload = getCommandPayloadFromJson(commandJson);
        JSONObject json = new JSONObject(payload);
        // Cluster info is parsed from the whole command JSON, not from the inner payload, so
        // ClusterInfo.parse sees the outer object that holds the command wrapper; getInt throws
        // JSONException when "timeout" is missing.
        return new SpotifyDiscoverableDirective(payload, json.getBoolean("discoverable"), json.getInt("timeout"),
                ClusterInfo.parse(new JSONObject(commandJson)));
    }
}
