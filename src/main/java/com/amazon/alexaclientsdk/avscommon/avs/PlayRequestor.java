package com.amazon.alexaclientsdk.avscommon.avs;

/**
 * Who asked for a playback, e.g. an alert with its id.
 */
public class PlayRequestor {
    /**
     * Kind of requestor, e.g. alert; id names the specific one.
     */
    public final String type;
    public final String id;

    public PlayRequestor(String type, String id) {
        this.type = type;
        this.id = id;
    }
}
