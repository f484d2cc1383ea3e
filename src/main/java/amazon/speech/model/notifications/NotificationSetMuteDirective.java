package amazon.speech.model.notifications;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A representation of a mute directive.
 */
public class NotificationSetMuteDirective extends NotificationDirective {

    /**
     * A boolean flag indicating whether the device should mute notifications
     */
    private final boolean mMute;

    /**
     * Creates a new {@link NotificationSetMuteDirective} directive object.
     *
     * @param payload The payload of the directive
     * @param mute A flag indicating whether the device should mute notifications
     */
    public NotificationSetMuteDirective(String payload, boolean mute) {
        super("SetMute", payload);
        mMute = mute;
    }

    /**
     * Converts a JSON string to a {@link NotificationSetMuteDirective} object.
     *
     * @param payload A JSON string that can be parsed
     * @return a {@link NotificationSetMuteDirective} object
     * @throws JSONException - error parsing the payload
     */
    public static NotificationSetMuteDirective fromJson(String payload) throws JSONException {
        // Unlike NotifyDirective, a null payload is rejected with an exception instead of
        // returning null.
        if (payload == null) {
            throw new IllegalArgumentException();
        }

        // Malformed JSON throws JSONException here, before any field is read.
        JSONObject jsonObject = new JSONObject(payload);
        // A missing "mute" key defaults to false, so an empty object "{}" produces an unmute
        // directive.
        boolean mute = JSONUtils.getBoolean(jsonObject, "mute", false);

        // The raw payload string is kept alongside the parsed flag and handed to the superclass.
        return new NotificationSetMuteDirective(payload, mute);
    }
}
