/*
 * Turns a Notifications.DeleteNotification payload into the one notification id it carries; the
 * NotificationDirective parent supplies the namespace.
 */
package amazon.speech.model.notifications;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes the notification that a SetNotification directive set, by its notification id.
 */
public class DeleteNotificationDirective extends NotificationDirective {
    private final String mNotificationId;

    public DeleteNotificationDirective(String payload, String notificationId) {
        super("DeleteNotification", payload);
        mNotificationId = notificationId;
    }

    public static DeleteNotificationDirective fromJson(String payload) throws JSONException {
        // The payload is parsed only to read notificationId, and the raw text is what is handed
        // on; bad JSON throws JSONException.
        return new DeleteNotificationDirective(payload,
                JSONUtils.getString(new JSONObject(payload), "notificationId"));
    }
}
