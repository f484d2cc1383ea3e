/*
 * Unwraps a Spotify Next command, keeping only the inner payload text and its required play
 * behavior, with cluster info parsed from the outer command JSON.
 */
package amazon.speech.model.spotify;

import amazon.speech.model.ClusterInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Spotify Next directive.
 */
public class SpotifyNextDirective extends SpotifyPlaybackDirective {
    public SpotifyNextDirective(String payload, PlayBehavior playBehavior, ClusterInfo clusterInfo) {
        super("Next", payload, playBehavior, clusterInfo);
    }

    public static SpotifyNextDirective fromJson(String commandJson) throws JSONException {
        String payload = getCommandPayloadFromJson(commandJson);
        // An unknown playBehavior name throws IllegalArgumentException, not JSONException.
        return new SpotifyNextDirective(payload, getPlayBehaviorFromJson(new JSONObject(payload)),
                ClusterInfo.parse(new JSONObject(commandJson)));
    }
}
