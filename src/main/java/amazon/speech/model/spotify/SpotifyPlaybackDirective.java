package amazon.speech.model.spotify;

import amazon.speech.model.ClusterInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class of the Spotify directives that change playback, with their play behavior.
 */
public abstract class SpotifyPlaybackDirective extends SpotifyDirective {
    /**
     * The constant names must match the JSON strings exactly, so renaming a constant changes which
     * payloads parse.
     */
    public enum PlayBehavior {
        REPLACE_ALL, ENQUEUE, REPLACE_ENQUEUED
    }

    private final PlayBehavior mPlayBehavior;

    public SpotifyPlaybackDirective(String name, String payload, PlayBehavior playBehavior,
                                    ClusterInfo clusterInfo) {
        super(name, payload, clusterInfo);
        mPlayBehavior = playBehavior;
    }

    /**
     * "playBehavior" is required (JSONException) and must name a constant exactly
     * (IllegalArgumentException).
     */
    static PlayBehavior getPlayBehaviorFromJson(JSONObject commandPayload) throws JSONException {
        // valueOf is case-sensitive, so "enqueue" is refused.
        return PlayBehavior.valueOf(commandPayload.getString("playBehavior"));
    }
}
