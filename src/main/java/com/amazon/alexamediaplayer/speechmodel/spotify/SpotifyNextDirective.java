/*
 * Carries the Next command, which has no fields of its own beyond play behavior and cluster info.
 * fromJson reads playBehavior from the inner payload and cluster info from the full command
 * object. The class is marked MayAlterMusicAlarmId and answers getNotificationId with a constant.
 */
package com.amazon.alexamediaplayer.speechmodel.spotify;

import amazon.speech.model.ClusterInfo;

import com.amazon.alexamediaplayer.speechmodel.util.MayAlterMusicAlarmId;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Directive to advance to the next track of the currently playing Spotify Connect track
 */
public class SpotifyNextDirective extends SpotifyPlaybackDirective implements MayAlterMusicAlarmId{
    // Name
    public static final String NAME = "Next";

    public SpotifyNextDirective(String payload, PlayBehavior playBehavior) {
        // Leaves cluster info null.
        this(payload, playBehavior, null);
    }

    public SpotifyNextDirective(String payload, PlayBehavior playBehavior, ClusterInfo clusterInfo) {
        super(NAME, payload, playBehavior, clusterInfo);
    }

    public static  SpotifyNextDirective fromJson(String commandJson) throws JSONException {
        String commandPayloadJsonString = getCommandPayloadFromJson(commandJson);
        JSONObject commandPayloadJson = new JSONObject(commandPayloadJsonString);
        JSONObject commandJsonObj = new JSONObject(commandJson);

        // playBehavior is required: a missing key throws JSONException, and text matching no
        // PlayBehavior constant throws IllegalArgumentException.
        PlayBehavior playBehavior = getPlayBehaviorFromJson(commandPayloadJson);
        ClusterInfo clusterInfo = ClusterInfo.parse(commandJsonObj);

        return new SpotifyNextDirective(commandPayloadJsonString, playBehavior, clusterInfo);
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
