/*
 * Unwraps a Spotify SetVolume command into its volume, with cluster info parsed from the outer
 * command JSON.
 */
package amazon.speech.model.spotify;

import amazon.speech.model.ClusterInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Spotify SetVolume directive; "volume" is required.
 */
public class SpotifySetVolumeDirective extends SpotifyDirective {
    /**
     * Taken as it came; no range is checked when parsing.
     */
    private final int mVolume;

    public SpotifySetVolumeDirective(String payload, int volume, ClusterInfo clusterInfo) {
        super("SetVolume", payload, clusterInfo);
        mVolume = volume;
    }

    public static SpotifySetVolumeDirective fromJson(String commandJson) throws JSONException {
        String payload = getCommandPayloadFromJson(commandJson);
        // getInt throws JSONException for a missing or non-numeric "volume", and a fractional
        // number is cut to an int.
        return new SpotifySetVolumeDirective(payload, new JSONObject(payload).getInt("volume"),
                ClusterInfo.parse(new JSONObject(commandJson)));
    }
}
