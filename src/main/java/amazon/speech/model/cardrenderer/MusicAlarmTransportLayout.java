package amazon.speech.model.cardrenderer;

import org.json.JSONObject;

/**
 * The transport layout of a music alarm, which has no controls of its own to configure.
 */
public class MusicAlarmTransportLayout extends TransportLayout {
    public MusicAlarmTransportLayout() {
        super(TransportLayoutType.MUSIC_ALARM);
    }

    public static MusicAlarmTransportLayout fromJsonObject(JSONObject object) {
        // The object's content is ignored; only a non-null object yields a layout.
        return object == null ? null : new MusicAlarmTransportLayout();
    }
}
