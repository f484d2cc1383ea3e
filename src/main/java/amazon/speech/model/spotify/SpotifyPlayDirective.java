/*
 * Unwraps a Spotify Play command into its play behavior and notification id, with cluster info
 * parsed from the outer command JSON rather than from the inner payload.
 */
package amazon.speech.model.spotify;

import amazon.speech.model.ClusterInfo;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resumes Spotify playback of what played last.
 */
public class SpotifyPlayDirective extends SpotifyPlaybackDirective {
    private final String mNotificationId;

    public SpotifyPlayDirective(String payload, PlayBehavior playBehavior, String notificationId,
                                ClusterInfo clusterInfo) {
        super("Play", payload, playBehavior, clusterInfo);
        mNotificationId = notificationId;
    }

    public static SpotifyPlayDirective fromJson(String commandJson) throws JSONException {
        String payload = getCommandPayloadFromJson(commandJson);
        JSONObject json = new JSONObject(payload);
        // notificationId is read through JSONUtils.getString instead of the throwing
        // json.getString used for the required fields.
        return new SpotifyPlayDirective(payload, getPlayBehaviorFromJson(json),
                JSONUtils.getString(json, "notificationId"), ClusterInfo.parse(new JSONObject(commandJson)));
    }
}
