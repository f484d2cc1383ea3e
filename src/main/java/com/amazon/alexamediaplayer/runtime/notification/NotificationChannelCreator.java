package com.amazon.alexamediaplayer.runtime.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.amazon.alexamediaplayer.runtime.transitionlibrary.R;

public class NotificationChannelCreator {
    private static final String CHANNEL_ID = "MediaPlayback";

    private final NotificationManager notificationManager;

    public NotificationChannelCreator(NotificationManager notificationManager) {
        this.notificationManager = notificationManager;
    }

    public void create(Context context) {
        // Notification channels exist only on Android O and later; older versions need none.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        CharSequence name = context.getString(R.string.channel_name);
        String description = context.getString(R.string.channel_description);
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_MIN  );
        channel.setDescription(description);
        // Creating only when absent keeps any importance or settings the user has changed on an
        // existing channel.
        NotificationChannel androidCreatedChannel = notificationManager.getNotificationChannel(CHANNEL_ID);

        if (androidCreatedChannel == null) {
            notificationManager.createNotificationChannel(channel);
        }
    }
    /**
     * Updates the notification channel with the appropriate ID, NAME and Description.
     * ID is used to identify the channel and its notifications, NAME is will be displayed to user at the settings,
     * DESCRIPTION is also displayed to the user at the settings.
     * The channel is created with NotificationManager.IMPORTANCE_MIN.
     */
    public void update(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.channel_name), NotificationManager.IMPORTANCE_MIN );
        channel.setDescription(context.getString(R.string.channel_description));

        // createNotificationChannel updates the original channel in the Android OS.
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Builders must post on this id for notifications to land in the media playback channel.
     */
    public static String getChannelId() {
        return CHANNEL_ID;
    }
}
