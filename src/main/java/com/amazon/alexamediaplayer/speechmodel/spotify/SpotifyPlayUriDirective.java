/*
 * Carries the PlayURI command: a track URI, an index, a millisecond offset, a notification id,
 * cluster info and a PresentationSession, plus play behavior. fromJson parses the outer command
 * once for cluster info and the inner payload for everything else. The shorter constructors chain
 * down to the eight-argument one, passing null for the fields they omit.
 */
package com.amazon.alexamediaplayer.speechmodel.spotify;

import amazon.speech.model.ClusterInfo;
import amazon.speech.model.utils.JSONUtils;

import com.amazon.alexamediaplayer.speechmodel.audioplayer.PresentationSession;
import com.amazon.alexamediaplayer.speechmodel.util.MayAlterMusicAlarmId;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Directive to play a track by URI with Spotify Connect
 */
public class SpotifyPlayUriDirective extends SpotifyPlaybackDirective implements MayAlterMusicAlarmId{
    // Name
    public static final String NAME = "PlayURI";

    // Keys
    private static final String KEY_URI = "uri";
    private static final String KEY_INDEX = "index";
    private static final String KEY_OFFSET = "offset";
    private static final String NOTIFICATION_ID = "notificationId";

    // Member variables
    private final String uri;
    private final long index;
    /**
     * Filled from the constructor's offset argument, which fromJson takes from the payload's
     * offset key without conversion.
     */
    private final long offsetMillis;
    private final String notificationId;
    private final PresentationSession presentationSession;

    public SpotifyPlayUriDirective(String payload, PlayBehavior playBehavior, String uri, long index, long offset, String notificationId, ClusterInfo clusterInfo, PresentationSession presentationSession) {
        super(NAME, payload, playBehavior, clusterInfo);
        this.uri = uri;
        this.index = index;
        this.offsetMillis = offset;
        this.notificationId = notificationId;
        this.presentationSession = presentationSession;
    }

    public SpotifyPlayUriDirective(String payload, PlayBehavior playBehavior, String uri, long index, long offset, String notificationId) {
        this(payload, playBehavior, uri, index, offset, notificationId, null, null);
    }

    public SpotifyPlayUriDirective(String payload, PlayBehavior playBehavior, String uri, long index, long offset) {
        // Leaves the notification id, cluster info and presentation session null, so
        // getNotificationId returns null.
        this(payload, playBehavior, uri, index, offset, null);
    }

    public String getUri() {
        return uri;
    }

    public long getIndex() {
        return index;
    }

    public long getOffsetMillis() {
        return offsetMillis;
    }

    @Override
    public String getNotificationId() {
        return notificationId;
    }

    public PresentationSession getPresentationSession() {
        return presentationSession;
    }

    public static SpotifyPlayUriDirective fromJson(String commandJson) throws JSONException {
        JSONObject commandJsonObj = new JSONObject(commandJson);

        String commandPayloadJsonString = getCommandPayloadFromJson(commandJson);
        JSONObject commandPayloadJson = new JSONObject(commandPayloadJsonString);

        String uri = commandPayloadJson.getString(KEY_URI);
        // index and offset are read as strings and parsed with Integer.parseInt before widening to
        // long, so each must be a base-ten integer within int range. For example, "2" and "15000"
        // give index 2 and offsetMillis 15000, while "3000000000" throws NumberFormatException.
        long index = Integer.parseInt(commandPayloadJson.getString(KEY_INDEX));
        long offset = Integer.parseInt(commandPayloadJson.getString(KEY_OFFSET));
        // The notification id and presentation session go through JSONUtils helpers, while uri,
        // index, offset and playBehavior use throwing getters.
        String notificationId = JSONUtils.getString(commandPayloadJson, NOTIFICATION_ID);
        PlayBehavior playBehavior = getPlayBehaviorFromJson(commandPayloadJson);
        // Cluster info comes from the outer command object, not from the payload.
        ClusterInfo clusterInfo = ClusterInfo.parse(commandJsonObj);
        PresentationSession presentationSession = PresentationSession.fromJsonObject(JSONUtils.getJSONObject(commandPayloadJson, "presentationSession"));

        return new SpotifyPlayUriDirective(commandPayloadJsonString, playBehavior, uri, index, offset, notificationId, clusterInfo, presentationSession);
    }
}
