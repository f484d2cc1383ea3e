/*
 * Represents a ClearQueue directive carrying an optional clear behavior, optional cluster info and
 * a caller-supplied event id. fromJson parses the behavior and cluster info from the JSON text and
 * keeps the raw text as the directive's data.
 */
package com.amazon.alexamediaplayer.speechmodel.audioplayer;

import amazon.speech.model.ClusterInfo;
import amazon.speech.model.utils.JSONUtils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ClearQueueDirective extends AudioPlayerDirective {

    public static final String NAME = "ClearQueue";
    private static final String CLEAR_BEHAVIOR = "clearBehavior";

    /**
     * Tells the client how much of the enqueued audio stream it should clear.
     */
    public enum ClearBehavior {
        CLEAR_ENQUEUED,
        CLEAR_ALL
    }

    private final ClearBehavior mClearBehavior;
    private final ClusterInfo mClusterInfo;
    /**
     * Stored exactly as the caller passed it; it is not read from the JSON.
     */
    private final String eventId;

    public String getEventId() {
        return eventId;
    }

    public ClearQueueDirective(final String data, final String eventId, final ClearBehavior clearBehavior) {
        // Directives built without cluster info hold null for it.
        this(data, eventId, clearBehavior, null);
    }

    public ClearQueueDirective(final String data, final String eventId, final ClearBehavior clearBehavior, final ClusterInfo clusterInfo) {
        // The raw source string is kept as the directive data alongside the fixed name.
        super(NAME, data);
        this.mClearBehavior = clearBehavior;
        this.mClusterInfo = clusterInfo;
        this.eventId = eventId;
    }

    public ClearBehavior getClearBehavior() {
        return mClearBehavior;
    }

    public ClusterInfo getClusterInfo() { return mClusterInfo; }

    public static ClearQueueDirective fromJson(final String source, final String eventId) throws JSONException {
        // Malformed source text throws JSONException here.
        JSONObject jsonPayload = new JSONObject(source);

        String clearBehaviorString = JSONUtils.getString(jsonPayload, CLEAR_BEHAVIOR);

        // A null or empty value gives a null behavior; otherwise the text must match a constant
        // exactly, so "CLEAR_ALL" maps to CLEAR_ALL while "clear_all" throws
        // IllegalArgumentException, which is not a JSONException and passes out of fromJson.
        ClearBehavior clearBehavior = TextUtils.isEmpty(clearBehaviorString)
                ? null
                : ClearBehavior.valueOf(clearBehaviorString);

        ClusterInfo clusterInfo = ClusterInfo.parse(jsonPayload);

        return new ClearQueueDirective(source, eventId, clearBehavior, clusterInfo);
    }
}
