package amazon.speech.model.notifications;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A representation of an adjust volume directive.
 */
public class NotificationSetVolumeDirective extends NotificationDirective {
    /**
     * The adjust type which is either ABSOLUTE or RELATIVE.
     * ABSOLUTE: The absolute value set as the new volume otherwise
     * RELATIVE: The device volume should be adjusted by the relative value
     */
    private final String mAdjustmentType;

    /**
     * The volume value, may be positive or negative.
     */
    private final long mVolume;

    /**
     * Creates a new {@link NotificationSetVolumeDirective} directive object.
     *
     * @param payload - The payload of the directive
     * @param adjustmentType - The adjust type which is either ABSOLUTE or RELATIVE
     * @param volume - The volume value, may be positive or negative
     */
    public NotificationSetVolumeDirective(String payload, String adjustmentType, long volume) {
        super("SetVolume", payload);

        // The superclass constructor has already run when this check fails, because super must be
        // the first statement.
        if (payload == null || adjustmentType == null) {
            throw new IllegalArgumentException();
        }

        mAdjustmentType = adjustmentType;
        mVolume = volume;
    }

    /**
     * Converts a JSON string to a {@link NotificationSetVolumeDirective} object.
     *
     * @param payload - A JSON string that can be parsed
     * @return a {@link NotificationSetVolumeDirective} object
     * @throws JSONException - error parsing the payload
     */
    public static NotificationSetVolumeDirective fromJson(String payload) throws JSONException {
        // Reject null here so the JSONObject constructor never sees it.
        if (payload == null) {
            throw new IllegalArgumentException();
        }

        JSONObject jsonObject = new JSONObject(payload);
        // No default is supplied, so a missing "adjustmentType" can reach the constructor and trip
        // its null check.
        String adjustmentType = JSONUtils.getString(jsonObject, "adjustmentType");
        // A missing "volume" defaults to 0, so a RELATIVE directive without it leaves the volume
        // unchanged. The value is kept as given: for example, RELATIVE with -10 lowers the volume
        // by ten and ABSOLUTE with 40 sets it to forty.
        long volume = JSONUtils.getLong(jsonObject, "volume", new Long(0));

        return new NotificationSetVolumeDirective(payload, adjustmentType, volume);
    }
}
