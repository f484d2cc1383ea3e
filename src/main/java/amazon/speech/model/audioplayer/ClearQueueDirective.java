package amazon.speech.model.audioplayer;

import amazon.speech.model.ClusterInfo;
import amazon.speech.model.utils.JSONUtils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the client how much of the enqueued audio to clear.
 */
public class ClearQueueDirective extends AudioPlayerDirective {
    /**
     * These constants must keep their exact names, since fromJson maps the clearBehavior text to
     * them by name.
     */
    public enum ClearBehavior {
        CLEAR_ENQUEUED,
        CLEAR_ALL
    }

    private final ClearBehavior mClearBehavior;
    private final ClusterInfo mClusterInfo;

    public ClearQueueDirective(String payload, ClearBehavior clearBehavior, ClusterInfo clusterInfo) {
        super("ClearQueue", payload);
        mClearBehavior = clearBehavior;
        mClusterInfo = clusterInfo;
    }

    /**
     * A missing or empty clearBehavior gives null; an unknown one throws IllegalArgumentException.
     */
    public static ClearQueueDirective fromJson(String payload) throws JSONException {
        JSONObject json = new JSONObject(payload);
        String behavior = JSONUtils.getString(json, "clearBehavior");
        // valueOf needs the exact upper-case constant name, so "clear_all" throws as well.
        return new ClearQueueDirective(payload,
                TextUtils.isEmpty(behavior) ? null : ClearBehavior.valueOf(behavior), ClusterInfo.parse(json));
    }
}
