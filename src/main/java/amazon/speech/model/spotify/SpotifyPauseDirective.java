/*
 * Unwraps a Spotify Pause command into its inner payload text and required play behavior; cluster
 * info is parsed from the outer command JSON.
 */
package amazon.speech.model.spotify;

import amazon.speech.model.ClusterInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Spotify Pause directive.
 */
public class SpotifyPauseDirective extends SpotifyPlaybackDirective {
    public SpotifyPauseDirective(String payload, PlayBehavior playBehavior, ClusterInfo clusterInfo) {
        super("Pause", payload, playBehavior, clusterInfo);
    }

    public static SpotifyPauseDirective fromJson(String commandJson) throws JSONException {
        String payload = getCommandPayloadFromJson(commandJson);
        // The inner payload is parsed a second time here only to read playBehavior; the directive
        // keeps the text.
        return new SpotifyPauseDirective(payload, getPlayBehaviorFromJson(new JSONObject(payload)),
                ClusterInfo.parse(new JSONObject(commandJson)));
    }
}
