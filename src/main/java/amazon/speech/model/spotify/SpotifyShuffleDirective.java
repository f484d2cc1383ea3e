/*
 * Unwraps a Spotify Shuffle command into its on or off flag, with cluster info parsed from the
 * outer command JSON.
 */
package amazon.speech.model.spotify;

import amazon.speech.model.ClusterInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Spotify Shuffle directive; "shuffle" is required.
 */
public class SpotifyShuffleDirective extends SpotifyDirective {
    private final boolean mShuffle;

    public SpotifyShuffleDirective(String payload, boolean shuffle, ClusterInfo clusterInfo) {
        super("Shuffle", payload, clusterInfo);
        mShuffle = shuffle;
    }

    public static SpotifyShuffleDirective fromJson(String commandJson) throws JSONException {
        String payload = getCommandPayloadFromJson(commandJson);
        // getBoolean throws JSONException when "shuffle" is missing or is neither a boolean nor
        // the text true or false.
        return new SpotifyShuffleDirective(payload, new JSONObject(payload).getBoolean("shuffle"),
                ClusterInfo.parse(new JSONObject(commandJson)));
    }
}
