package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

import org.json.JSONObject;

/**
 * The transport layout of a music alarm, which has no controls of its own to configure.
 */
public class MusicAlarmTransportLayout extends TransportLayout {

    public MusicAlarmTransportLayout() {
        super(TransportLayoutType.MUSIC_ALARM);
    }

    /**
     * @return the layout of the JSON object, or null for a null object
     */
    public static MusicAlarmTransportLayout fromJsonObject(JSONObject object) {
        return object == null ? null : new MusicAlarmTransportLayout();
    }

    @Override
    public int hashCode() {
        return getTransportLayoutType().hashCode();
    }

    @Override
    public boolean equals(Object other) {
        // Every instance is equal to every other, since the class holds no state. hashCode uses
        // the fixed layout type, which keeps it consistent with equals.
        return other instanceof MusicAlarmTransportLayout;
    }
}
