/*
 * Turns a WHAPlayer.AudioAvailable payload into one object holding the stream URI, ids, cluster
 * info, behaviors, offset and interface name. Every field except the offset and cluster info is
 * read through JSONUtils.getString. Cluster info is parsed only when the payload holds a
 * clusterInfo object, and the raw payload text goes to the base Directive.
 */
package amazon.speech.model.whaplayer;

import amazon.speech.model.ClusterInfo;
import amazon.speech.model.Directive;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A stream of the whole home audio group is available: its URI, where to start, the cluster it
 * plays on and how to play it. The behaviours stay the strings they came as.
 */
public class AudioAvailableDirective extends Directive {
    private final String mUri;
    private final String mActionId;
    private final String mContentToken;
    private final String mClientId;
    private final String mSessionId;
    /**
     * May be null, so readers must check it before use.
     */
    private final ClusterInfo mClusterInfo;
    /**
     * Raw text; unlike the Spotify directives, no mapping to an enum is done, so an unexpected
     * value is not rejected here.
     */
    private final String mPlayBehavior;
    private final String mInterruptedBehavior;
    /**
     * Milliseconds into the stream at which to start.
     */
    private final long mOffsetInMilliseconds;
    private final String mAlexaInterface;
    private final String mContentFocusBehavior;

    public AudioAvailableDirective(String payload, String uri, String actionId, String contentToken, String clientId,
                                   String sessionId, ClusterInfo clusterInfo, String playBehavior,
                                   String interruptedBehavior, long offsetInMilliseconds, String alexaInterface,
                                   String contentFocusBehavior) {
        super("WHAPlayer", "AudioAvailable", payload);
        mUri = uri;
        mActionId = actionId;
        mContentToken = contentToken;
        mClientId = clientId;
        mSessionId = sessionId;
        mClusterInfo = clusterInfo;
        mPlayBehavior = playBehavior;
        mInterruptedBehavior = interruptedBehavior;
        mOffsetInMilliseconds = offsetInMilliseconds;
        mAlexaInterface = alexaInterface;
        mContentFocusBehavior = contentFocusBehavior;
    }

    /**
     * A missing offset is 0; a missing cluster info stays null.
     */
    public static AudioAvailableDirective fromJson(String payload) throws JSONException {
        // Throws JSONException when the payload is not a JSON object, before any field is read.
        JSONObject json = new JSONObject(payload);
        // Looked up once and checked for null below, so ClusterInfo.parse is only ever given an
        // object.
        JSONObject clusterInfo = JSONUtils.getJSONObject(json, "clusterInfo");
        return new AudioAvailableDirective(payload, JSONUtils.getString(json, "uri"),
                JSONUtils.getString(json, "actionId"), JSONUtils.getString(json, "contentToken"),
                JSONUtils.getString(json, "clientId"), JSONUtils.getString(json, "sessionId"),
                clusterInfo == null ? null : ClusterInfo.parse(clusterInfo),
                JSONUtils.getString(json, "playBehavior"), JSONUtils.getString(json, "interruptedBehavior"),
                JSONUtils.getLong(json, "offsetInMilliseconds", 0L), JSONUtils.getString(json, "alexaInterface"),
                JSONUtils.getString(json, "contentFocusBehavior"));
    }
}
