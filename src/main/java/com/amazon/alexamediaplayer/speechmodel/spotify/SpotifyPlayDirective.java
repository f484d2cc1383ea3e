/*
 * Carries the Play command with play behavior, a notification id, cluster info and a
 * PresentationSession. fromJson reads everything except cluster info from the inner payload. The
 * shorter constructors chain down to the five-argument one, passing null for whatever they omit.
 */
package com.amazon.alexamediaplayer.speechmodel.spotify;

import amazon.speech.model.ClusterInfo;
import amazon.speech.model.utils.JSONUtils;

import com.amazon.alexamediaplayer.speechmodel.audioplayer.PresentationSession;
import com.amazon.alexamediaplayer.speechmodel.util.MayAlterMusicAlarmId;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resume playback of the last played song on Spotify Connect
 */
public class SpotifyPlayDirective extends SpotifyPlaybackDirective implements MayAlterMusicAlarmId {
    public static final String NAME = "Play";

    /**
     * Payload key for the notification id that getNotificationId returns.
     */
    private static final String NOTIFICATION_ID = "notificationId";

    private final String notificationId;
    private final PresentationSession presentationSession;

    public SpotifyPlayDirective(String payload, PlayBehavior playBehavior, String notificationId, ClusterInfo clusterInfo, PresentationSession presentationSession) {
        super(NAME, payload, playBehavior, clusterInfo);
        this.notificationId = notificationId;
        this.presentationSession = presentationSession;
    }

    public SpotifyPlayDirective(String payload, PlayBehavior playBehavior, String notificationId) {
        // Leaves cluster info and the presentation session null.
        this(payload, playBehavior, notificationId, null, null);
    }

    public SpotifyPlayDirective(String payload, PlayBehavior playBehavior) {
        // Passes a null notification id, so getNotificationId returns null for instances built
        // this way.
        this(payload, playBehavior, null);
    }

    public static SpotifyPlayDirective fromJson(String commandJson) throws JSONException {
        String commandPayloadJsonString = getCommandPayloadFromJson(commandJson);
        JSONObject commandPayloadJson = new JSONObject(commandPayloadJsonString);
        JSONObject commandJsonObj = new JSONObject(commandJson);

        // playBehavior is required and throws when it is absent or unrecognised. notificationId
        // and presentationSession go through the JSONUtils helpers and
        // PresentationSession.fromJsonObject instead of throwing getters.
        PlayBehavior playBehavior = getPlayBehaviorFromJson(commandPayloadJson);
        // Cluster info is parsed from the outer command object.
        ClusterInfo clusterInfo = ClusterInfo.parse(commandJsonObj);

        String notificationId = JSONUtils.getString(commandPayloadJson, NOTIFICATION_ID);
        PresentationSession presentationSession = PresentationSession.fromJsonObject(JSONUtils.getJSONObject(commandPayloadJson, "presentationSession"));

        return new SpotifyPlayDirective(commandPayloadJsonString, playBehavior, notificationId, clusterInfo, presentationSession);
    }

    @Override
    public String getNotificationId() {
        return notificationId;
    }

    public PresentationSession getPresentationSession() {
        return presentationSession;
    }
}
