/*
 * Unwraps a Spotify Seek command into its target position in milliseconds, with cluster info
 * parsed from the outer command JSON.
 */
package amazon.speech.model.spotify;

import amazon.speech.model.ClusterInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Spotify Seek directive; "positionMs" is required.
 */
public class SpotifySeekDirective extends SpotifyDirective {
    private final long mPositionMs;

    public SpotifySeekDirective(String payload, long positionMs, ClusterInfo clusterInfo) {
        super("Seek", payload, clusterInfo);
        mPositionMs = positionMs;
    }

    public static SpotifySeekDirective fromJson(String commandJson) throws JSONException {
        String payload = getCommandPayloadFromJson(commandJson);
        // getLong throws JSONException when "positionMs" is missing or not a number, so no Seek is
        // built without a position.
        return new SpotifySeekDirective(payload, new JSONObject(payload).getLong("positionMs"),
                ClusterInfo.parse(new JSONObject(commandJson)));
    }
}
