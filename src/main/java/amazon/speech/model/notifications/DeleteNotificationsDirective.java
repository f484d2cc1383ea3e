/*
 * Turns a Notifications.DeleteNotifications payload into the list of notification ids it carries,
 * under the Notifications namespace set by NotificationDirective.
 */
package amazon.speech.model.notifications;

import amazon.speech.model.utils.JSONUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes the notifications with the given notification ids.
 */
public class DeleteNotificationsDirective extends NotificationDirective {
    private final List<String> mNotificationIds;

    public DeleteNotificationsDirective(String payload, List<String> notificationIds) {
        super("DeleteNotifications", payload);
        // The list is stored as the caller passed it, without a copy, so later changes to that
        // list show through this directive.
        mNotificationIds = notificationIds;
    }

    public static DeleteNotificationsDirective fromJson(String payload) throws JSONException {
        return new DeleteNotificationsDirective(payload,
                JSONUtils.getStringList(new JSONObject(payload), "notificationIds"));
    }
}
