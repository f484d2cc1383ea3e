package com.amazon.alexamediaplayer.speechmodel.spotify;

import amazon.speech.model.ClusterInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for all Spotify directives for playback. Contains utility functions that facilitate the
 * generation of an Spotify playback directive from given JSON. Contains playback-related keys for
 * deserialization.
 */
public abstract class SpotifyPlaybackDirective extends SpotifyDirective {
    // Keys
    private static final String KEY_PLAY_BEHAVIOR = "playBehavior";

    // Member variables
    private final PlayBehavior mPlayBehavior;

    public SpotifyPlaybackDirective(String name, String payload, PlayBehavior playBehavior) {
        this(name, payload, playBehavior, null);
    }

    public SpotifyPlaybackDirective(String name, String payload, PlayBehavior playBehavior,
                                    ClusterInfo clusterInfo) {
        super(name, payload, clusterInfo);
        this.mPlayBehavior = playBehavior;
    }

    public PlayBehavior getPlayBehavior() {
        return mPlayBehavior;
    }

    /**
     * Despite its name, this is passed the payload object, not the whole command. Throws
     * JSONException if the key is missing.
     */
    static PlayBehavior getPlayBehaviorFromJson(JSONObject commandJsonObj) throws JSONException {
        String playBehaviorStr = commandJsonObj.getString(KEY_PLAY_BEHAVIOR);
        // The match is exact and case-sensitive. "REPLACE_PREVIOUS" parses, but "replace_previous"
        // throws IllegalArgumentException.
        return PlayBehavior.valueOf(playBehaviorStr);
    }

    public enum PlayBehavior {
        REPLACE_PREVIOUS, WAIT_FOR_PREVIOUS_TO_COMPLETE
    }
}
