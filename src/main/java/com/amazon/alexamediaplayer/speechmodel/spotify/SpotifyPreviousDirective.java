/*
 * Carries the Previous command, which has no fields of its own beyond play behavior and cluster
 * info. fromJson parses the outer command for cluster info and the inner payload for playBehavior.
 * The class is marked MayAlterMusicAlarmId and answers getNotificationId with a constant.
 */
package com.amazon.alexamediaplayer.speechmodel.spotify;

import amazon.speech.model.ClusterInfo;

import com.amazon.alexamediaplayer.speechmodel.util.MayAlterMusicAlarmId;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Directive to return to the previous track of the current Spotify Connect track
 */
public class SpotifyPreviousDirective extends SpotifyPlaybackDirective implements MayAlterMusicAlarmId{
    // Name
    public static final String NAME = "Previous";

    public SpotifyPreviousDirective(String payload, PlayBehavior playBehavior, ClusterInfo clusterInfo) {
        super(NAME, payload, playBehavior, clusterInfo);
    }

    public SpotifyPreviousDirective(String payload, PlayBehavior playBehavior) {
        // Leaves cluster info null.
        this(payload, playBehavior, null);
    }

    public static SpotifyPreviousDirective fromJson(String commandJson) throws JSONException {
        JSONObject commandJsonObj = new JSONObject(commandJson);

        String commandPayloadJsonString = getCommandPayloadFromJson(commandJson);
        JSONObject commandPayloadJson = new JSONObject(commandPayloadJsonString);

        // playBehavior is required: a missing key throws JSONException, and text matching no
        // PlayBehavior constant throws IllegalArgumentException.
        PlayBehavior playBehavior = getPlayBehaviorFromJson(commandPayloadJson);
        ClusterInfo clusterInfo = ClusterInfo.parse(commandJsonObj);

        return new SpotifyPreviousDirective(commandPayloadJsonString, playBehavior, clusterInfo);
    }

    /**
     * Returns an empty string rather than null.
     */
    @Override
    public String getNotificationId() {
        // Spotify doesn't have a notification ID attached to it
        return "";
    }
}
