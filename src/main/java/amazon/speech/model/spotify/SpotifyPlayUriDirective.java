package amazon.speech.model.spotify;

import amazon.speech.model.ClusterInfo;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays a Spotify track by URI, from an index of its context and an offset in milliseconds.
 */
public class SpotifyPlayUriDirective extends SpotifyPlaybackDirective {
    private final String mUri;
    /**
     * The position in the context, not a time. The offset below is in milliseconds.
     */
    private final long mIndex;
    private final long mOffsetMillis;
    private final String mNotificationId;

    public SpotifyPlayUriDirective(String payload, PlayBehavior playBehavior, String uri, long index,
                                   long offsetMillis, String notificationId, ClusterInfo clusterInfo) {
        super("PlayURI", payload, playBehavior, clusterInfo);
        mUri = uri;
        mIndex = index;
        mOffsetMillis = offsetMillis;
        mNotificationId = notificationId;
    }

    /**
     * "uri", "index" and "offset" are required; index and offset come as strings of numbers.
     */
    public static SpotifyPlayUriDirective fromJson(String commandJson) throws JSONException {
        String payload = getCommandPayloadFromJson(commandJson);
        JSONObject json = new JSONObject(payload);
        // Index and offset arrive as strings of digits. For example, "3" and "15000" give index 3
        // at 15 s. A non-numeric string throws NumberFormatException, which is not a
        // JSONException.
        return new SpotifyPlayUriDirective(payload, getPlayBehaviorFromJson(json), json.getString("uri"),
                Long.parseLong(json.getString("index")), Long.parseLong(json.getString("offset")),
                JSONUtils.getString(json, "notificationId"), ClusterInfo.parse(new JSONObject(commandJson)));
    }
}
