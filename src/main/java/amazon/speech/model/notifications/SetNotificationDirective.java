package amazon.speech.model.notifications;

import amazon.speech.model.utils.JSONUtils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A representation of a Set Notification Directive.
 */
public class SetNotificationDirective extends NotificationDirective {
    /**
     * The notification id used when referring to this notification in subsequent commands
     * e.g. to cancel the notification.
     */
    private final String mNotificationId;

    /**
     * The type of notification (value can be alarm, timer, or reminder)
     */
    private final NotificationType mType;

    /**
     * The the date and time in ISO 8601 format.
     */
    private final String mScheduledTime;


    /**
     * The alert earcon to play when the notification is presented
     */
    private final String mAlertEarcon;

    /**
     * The assets to use for background audio while the notification is presenting.
     */
    private final List<Asset> mAssets;

    /**
     * Indicates the order of the playback from the assets that you provide in {@link #mAssets}
     */
    private final List<String> mAssetPlayOrder;

    /**
     * A short version of the Asset ID used in the asset array that should be used when the notification
     * presents in a limited timeframe.
     */
    private final String mShortAlertAsset;

    /**
     * The duration in seconds used for specifying the minimum time allocated to the
     * notification.
     */
    private final int mDurationInSeconds;

    /**
     * The number of times the sequence of your assets,
     * plus optional pause between loops configured by {@link #mLoopPauseInMilliSeconds},
     * is to be presented
     */
    private final int mLoopCount;

    /**
     * ms to pause between each loop, i.e. sequence of assets, as defined by {@link #mLoopCount}.
     */
    private final int mLoopPauseInMilliSeconds;

    /**
     * The original time the notification was requested on, in ISO 8601 format.
     */
    private final String mOriginalTime;

    /**
     * a label, associated with the notification, used when presenting that appears when the notification presents.
     */
    private final String mLabel;

    /**
     * The target field contains information about the targeting of the response.
     * For example, device or space targeting.
     */
    private Target mTarget;

    /**
     * All values are stored as given without validation or copying. The lists are kept as the
     * caller's references.
     */
    public SetNotificationDirective(String payload, String notificationId, NotificationType type,
                                    String scheduledTime, String alertEarcon, List<Asset> assets,
                                    List<String> assetPlayOrder, String shortAlertAsset, int durationInSeconds,
                                    int loopCount, int loopPauseInMilliSeconds, String originalTime, String label,
                                    Target target) {
        super("SetNotification", payload);
        mNotificationId = notificationId;
        mType = type;
        mScheduledTime = scheduledTime;
        mAlertEarcon = alertEarcon;
        mAssets = assets;
        mAssetPlayOrder = assetPlayOrder;
        mShortAlertAsset = shortAlertAsset;
        mDurationInSeconds = durationInSeconds;
        mLoopCount = loopCount;
        mLoopPauseInMilliSeconds = loopPauseInMilliSeconds;
        mOriginalTime = originalTime;
        mLabel = label;
        mTarget = target;

    }

    /**
     * Converts a string to SetNotificationDirective.
     *
     * @param payload A JSON string to be parsed
     * @return a SetNotificationDirective object converted from JSON
     * @throws JSONException unable to parse the JSON string
     */
    public static SetNotificationDirective fromJson(String payload) throws JSONException {
        // There is no null guard here, so a null payload fails inside the JSONObject constructor
        // instead of raising IllegalArgumentException.
        JSONObject jsonObject = new JSONObject(payload);
        String notificationId = JSONUtils.getString(jsonObject, "notificationId");
        String strType = JSONUtils.getString(jsonObject, "type");
        // An empty or missing "type" gives a null type. Any other string must match ALARM, TIMER
        // or REMINDER exactly, or valueOf throws IllegalArgumentException.
        NotificationType type = (TextUtils.isEmpty(strType)) ? null : NotificationType.valueOf(strType);
        String scheduledTime = JSONUtils.getString(jsonObject, "scheduledTime");
        String alertEarcon = JSONUtils.getString(jsonObject, "alertEarcon");

        JSONArray assetsArray = JSONUtils.getJSONArray(jsonObject, "assets");
        // The list stays null when "assets" is absent, while an empty JSON array gives an empty
        // list. Callers must treat these two cases differently.
        List<Asset> assets = null;
        if (assetsArray != null) {
            assets = new ArrayList<>();
            // Entries keep their JSON order. getJSONObject throws JSONException if an element is
            // not an object.
            for (int i=0;i<assetsArray.length();i++) {
                assets.add(Asset.fromJSON(assetsArray.getJSONObject(i)));
            }
        }

        // The play order refers to asset ids. Nothing here checks that those ids exist in the
        // assets list.
        List<String> assetPlayOrder = JSONUtils.getStringList(jsonObject, "assetPlayOrder");
        String shortAlertAsset = JSONUtils.getString(jsonObject, "shortAlertAsset");
        // The three numeric fields default to 0 when missing. For example, a payload without
        // "loopCount" gives zero loops, not one.
        int durationInSeconds = JSONUtils.getInt(jsonObject, "durationInSeconds", 0);
        int loopCount = JSONUtils.getInt(jsonObject, "loopCount", 0);
        int loopPauseInMilliSeconds = JSONUtils.getInt(jsonObject, "loopPauseInMilliSeconds", 0);
        String originalTime = JSONUtils.getString(jsonObject, "originalTime");
        String label = JSONUtils.getString(jsonObject, "label");

        // Target.fromJSON returns null when "target" is absent, so mTarget may be null.
        Target target = Target.fromJSON(JSONUtils.getJSONObject(jsonObject, "target"));

        return new SetNotificationDirective(payload, notificationId, type, scheduledTime, alertEarcon, assets,
                                            assetPlayOrder, shortAlertAsset, durationInSeconds, loopCount,
                                            loopPauseInMilliSeconds, originalTime, label, target);
    }




    @Override
    public String toString() {
        return "SetNotificationDirective {"
                + "mNotificationId='" + mNotificationId + '\''
                + ", mType=" + mType
                + ", mScheduledTime='" + mScheduledTime + '\''
                + ", mAlertEarcon='" + mAlertEarcon + '\''
                + ", mAssets=" + mAssets
                + ", mAssetPlayOrder=" + mAssetPlayOrder
                + ", mShortAlertAsset='" + mShortAlertAsset + '\''
                + ", mDurationInSeconds=" + mDurationInSeconds
                + ", mLoopCount=" + mLoopCount
                + ", mLoopPauseInMilliSeconds=" + mLoopPauseInMilliSeconds
                + ", mOriginalTime='" + mOriginalTime + '\''
                + ", mLabel='" + mLabel + '\''
                + ", mTarget='" + mTarget + '\''
                + "} " + super.toString();
    }

    /**
     * The types of notifications.
     */
    public enum NotificationType {
        /**
         * Notification type alarm
         */
        ALARM,

        /**
         * Notification type timer
         */
        TIMER,

        /**
         * Notification type reminder
         */
        REMINDER
    }
}
