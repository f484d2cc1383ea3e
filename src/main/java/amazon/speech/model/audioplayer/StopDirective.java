/*
 * Builds the AudioPlayer Stop directive from its payload text, keeping that text along with the
 * cluster details parsed from the same JSON object.
 */
package amazon.speech.model.audioplayer;

import amazon.speech.model.ClusterInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stops the audio that plays.
 */
public class StopDirective extends AudioPlayerDirective {
    private final ClusterInfo mClusterInfo;

    public StopDirective(String payload, ClusterInfo clusterInfo) {
        super("Stop", payload);
        mClusterInfo = clusterInfo;
    }

    /**
     * Payload text that is not a JSON object throws JSONException.
     */
    public static StopDirective fromJson(String payload) throws JSONException {
        return new StopDirective(payload, ClusterInfo.parse(new JSONObject(payload)));
    }
}
