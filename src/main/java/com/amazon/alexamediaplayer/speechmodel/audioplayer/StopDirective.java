package com.amazon.alexamediaplayer.speechmodel.audioplayer;

import amazon.speech.model.ClusterInfo;

import com.amazon.alexamediaplayer.speechmodel.util.MayAlterMusicAlarmId;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the StopDirective for {@link AudioPlayerDirective}
 */
public class StopDirective extends AudioPlayerDirective implements MayAlterMusicAlarmId {
    public static final String NAME = "Stop";
    private final ClusterInfo mClusterInfo;
    private final String eventId;

    public String getEventId() {
        return eventId;
    }

    /**
     * Creates a new StopDirective with the given payload.
     *
     * @param payload The payload of the StopDirective
     */
    public StopDirective(String payload, String eventId) {
        // Delegates with a null cluster info, so getClusterInfo returns null for directives built
        // this way.
        this(payload, eventId, null);
    }

    public StopDirective(String payload, String eventId, ClusterInfo clusterInfo) {
        super(NAME, payload);
        mClusterInfo = clusterInfo;
        this.eventId = eventId;
    }
    public ClusterInfo getClusterInfo() {
        return mClusterInfo;
    }

    /**
     * Create a {@link StopDirective} from a JSON string
     * @param payload the json formatted payload
     * @return a {@link StopDirective} representation of the payload
     */
    public static StopDirective fromJson(String payload, String eventId) throws JSONException {
        // Parsing the payload here means malformed JSON surfaces as a JSONException before any
        // directive exists.
        ClusterInfo clusterInfo = ClusterInfo.parse(new JSONObject(payload));
        return new StopDirective(payload, eventId, clusterInfo);
    }

    @Override
    public String getNotificationId() {
        // Always empty; a stop carries no notification of its own, whatever MayAlterMusicAlarmId
        // callers do with it.
        return "";
    }
}
