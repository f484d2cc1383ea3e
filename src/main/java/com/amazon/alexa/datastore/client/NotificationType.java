package com.amazon.alexa.datastore.client;

import java.util.HashMap;
import java.util.Map;

/**
 * Types of notifications supported by the {@link com.amazon.alexa.datastore.client.callback.NotificationListener}
 */
public enum NotificationType {
    /** Notify when new objects are added to the data store that match the subscription */
    OBJECT_ADDED(1),
    /** Notify when objects are removed from the data store that match the subscription */
    OBJECT_REMOVED(1<<1),
    /** Notify when objects that match the subscription are updated */
    OBJECT_UPDATED(1<<2),
    /** Notify with current value of the object that matches the subscription. */
    CURRENT_VALUE(1<<3),
    /** Notify an object expired that matches with existing subscription. */
    OBJECT_EXPIRED(1<<4);

    /**
     * Create corresponding enum from int
     *
     * @param notificationType int value of the {@link NotificationType}
     * @return {@link NotificationType} corresponding to the int provided
     */
    public static NotificationType valueOf(int notificationType) {
        // This only matches exact single values. A combined mask such as 3 (added plus removed),
        // or any unknown int, returns null.
        return map.get(notificationType);
    }

    /**
     * The map is filled in the static block below. Enum constants are created before static fields
     * are initialised, which is why the map cannot be filled from the constructor.
     */
    private static final Map<Integer, NotificationType> map = new HashMap<>();

    static {
        for (final NotificationType type : NotificationType.values()) {
            map.put(type.getNotificationType(), type);
        }
    }

    private final int notificationType;

    NotificationType(int notificationType) {
        this.notificationType = notificationType;
    }

    /**
     * @return the notification type value
     */
    public int getNotificationType() {
        return this.notificationType;
    }
}
