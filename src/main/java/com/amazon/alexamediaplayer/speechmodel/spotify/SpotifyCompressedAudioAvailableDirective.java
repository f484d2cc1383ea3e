/*
 * Models the Compressed_Audio_Available Spotify command, which carries a URI, a content id, an
 * action id, cluster info and an offset alongside the inherited play behavior. fromJson unwraps
 * the command envelope through SpotifyDirective, reads each field from the inner payload and
 * builds an immutable instance. toJson goes the other way: it builds the payload object and wraps
 * it with createCommandPayloadFromJson.
 */
package com.amazon.alexamediaplayer.speechmodel.spotify;

import amazon.speech.model.ClusterInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SpotifyCompressedAudioAvailableDirective extends SpotifyPlaybackDirective {
    public static final String NAME = "Compressed_Audio_Available";

    // Keys
    private static final String KEY_URI = "uri";
    private static final String KEY_OFFSET = "offset";
    private static final String KEY_PLAY_BEHAVIOR = "playBehavior";
    private static final String KEY_CONTENT_ID = "contentId";
    private static final String KEY_ACTION_ID = "actionId";
    private static final String KEY_CLUSTER_INFO = "clusterInfo";

    // Member Variables
    private final String mUri;
    /**
     * Stored exactly as it arrives from the offset key; nothing in this class converts its unit.
     */
    private final long mOffsetInNanoSec;
    private final String mContentId;
    private final String mActionId;

    public SpotifyCompressedAudioAvailableDirective(String payload, PlayBehavior playBehavior, String uri,
                                                    String contentId, ClusterInfo clusterInfo, String actionId,
                                                    long offsetInNanoSec) {
        super(NAME, payload, playBehavior, clusterInfo);
        mUri = uri;
        mOffsetInNanoSec = offsetInNanoSec;
        mContentId = contentId;
        mActionId = actionId;
    }

    public String getUri() { return mUri; }
    public long getOffsetInNanoSec() { return mOffsetInNanoSec; }
    public String getContentId() { return mContentId; }
    public String getActionId() { return mActionId; }

    /**
     * Every key is read with a throwing getter, so a payload missing uri, contentId, actionId,
     * clusterInfo, offset or playBehavior raises JSONException. A playBehavior text that matches
     * no constant makes PlayBehavior.valueOf throw IllegalArgumentException.
     */
    public static SpotifyCompressedAudioAvailableDirective fromJson(String commandJson) throws JSONException {
        String commandPayloadJsonString = getCommandPayloadFromJson(commandJson);
        JSONObject commandPayloadJson = new JSONObject(commandPayloadJsonString);
        String uri = commandPayloadJson.getString(KEY_URI);
        String contentId = commandPayloadJson.getString(KEY_CONTENT_ID);
        String actionId = commandPayloadJson.getString(KEY_ACTION_ID);

        // Unlike the other Spotify directives, this one takes cluster info from the inner payload
        // rather than the whole command. It reads the value as a string and parses it as its own
        // JSON object, which matches toJson storing clusterInfo as a string.
        JSONObject clusterInfoObj = new JSONObject(commandPayloadJson.getString(KEY_CLUSTER_INFO));
        ClusterInfo clusterInfo = ClusterInfo.parse(clusterInfoObj);

        long offset = commandPayloadJson.getLong(KEY_OFFSET);

        PlayBehavior playBehavior = getPlayBehaviorFromJson(commandPayloadJson);

        return new SpotifyCompressedAudioAvailableDirective(commandPayloadJsonString, playBehavior, uri, contentId,
                clusterInfo, actionId, offset);
    }

    public static JSONObject toJson(String playBehavior, String uri, String contentId, String clusterInfo, String actionId,
                                      long offset) throws JSONException {
        JSONObject payload = new JSONObject().put(KEY_URI, uri)
                .put(KEY_CONTENT_ID, contentId)
                .put(KEY_ACTION_ID, actionId)
                .put(KEY_CLUSTER_INFO, clusterInfo)
                .put(KEY_OFFSET, offset)
                .put(KEY_PLAY_BEHAVIOR, playBehavior);
        // Wraps the payload as {"command": {"commandName": "Compressed_Audio_Available",
        // "payload": {...}}}.
        return SpotifyDirective.createCommandPayloadFromJson(payload, NAME);
    }
}
