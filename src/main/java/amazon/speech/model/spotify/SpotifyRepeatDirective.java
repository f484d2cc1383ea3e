/*
 * Unwraps a Spotify Repeat command into its on or off flag, with cluster info parsed from the
 * outer command JSON.
 */
package amazon.speech.model.spotify;

import amazon.speech.model.ClusterInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Spotify Repeat directive; "repeat" is required.
 */
public class SpotifyRepeatDirective extends SpotifyDirective {
    private final boolean mRepeat;

    public SpotifyRepeatDirective(String payload, boolean repeat, ClusterInfo clusterInfo) {
        super("Repeat", payload, clusterInfo);
        mRepeat = repeat;
    }

    public static SpotifyRepeatDirective fromJson(String commandJson) throws JSONException {
        String payload = getCommandPayloadFromJson(commandJson);
        // getBoolean throws JSONException when "repeat" is missing or is neither a boolean nor the
        // text true or false.
        return new SpotifyRepeatDirective(payload, new JSONObject(payload).getBoolean("repeat"),
                ClusterInfo.parse(new JSONObject(commandJson)));
    }
}
