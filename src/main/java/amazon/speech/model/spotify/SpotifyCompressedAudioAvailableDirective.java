/*
 * Unwraps a Spotify Compressed_Audio_Available command into stream URI, content and action ids,
 * play behavior, cluster info and offset. A missing field throws JSONException, and an unknown
 * play behavior throws IllegalArgumentException.
 */
package amazon.speech.model.spotify;

import amazon.speech.model.ClusterInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands a Spotify stream URI and a start offset (in nanoseconds) to the player. Its cluster info
 * comes inside the payload, as JSON text.
 */
public class SpotifyCompressedAudioAvailableDirective extends SpotifyPlaybackDirective {
    private final String mUri;
    private final String mContentId;
    private final String mActionId;
    /**
     * Nanoseconds, taken from the payload's "offset" number; no conversion to milliseconds is
     * done.
     */
    private final long mOffsetInNanoSec;

    public SpotifyCompressedAudioAvailableDirective(String payload, PlayBehavior playBehavior, String uri,
                                                    String contentId, ClusterInfo clusterInfo, String actionId,
                                                    long offsetInNanoSec) {
        super("Compressed_Audio_Available", payload, playBehavior, clusterInfo);
        mUri = uri;
        mContentId = contentId;
        mActionId = actionId;
        mOffsetInNanoSec = offsetInNanoSec;
    }

    /**
     * Every field is required.
     */
    public static SpotifyCompressedAudioAvailableDirective fromJson(String commandJson) throws JSONException {
        String payload = getCommandPayloadFromJson(commandJson);
        JSONObject json = new JSONObject(payload);
        // The sibling directives hand the whole command JSON to ClusterInfo.parse. This one
        // instead reads "clusterInfo" as a string inside the inner payload and parses that text as
        // a separate JSON object.
        return new SpotifyCompressedAudioAvailableDirective(payload, getPlayBehaviorFromJson(json),
                json.getString("uri"), json.getString("contentId"),
                ClusterInfo.parse(new JSONObject(json.getString("clusterInfo"))), json.getString("actionId"),
                json.getLong("offset"));
    }
}
