/*
 * Registers the low-importance "MediaPlayback" notification channel on Android O and later. Its
 * user-facing name and description come from string resources.
 */
package com.amazon.alexa.mediabrowserservice.notification;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.amazon.alexa.mediabrowserservice.R;

public class NotificationChannelCreator {
    private final NotificationManager notificationManager;

    public NotificationChannelCreator(NotificationManager notificationManager) {
        this.notificationManager = notificationManager;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void create(Context context) {
        // Below O channels do not exist, so nothing is created.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        CharSequence channelName = context.getString(R.string.channel_name);
        String notificationDesctiption = context.getString(R.string.channel_description);
        NotificationChannel channel = new NotificationChannel("MediaPlayback",
                channelName, NotificationManager.IMPORTANCE_LOW);
        channel.setDescription(notificationDesctiption);
        // An existing channel is left as it is, so later resource changes do not reach it.
        if (notificationManager.getNotificationChannel("MediaPlayback") == null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Must match the literal used in create, or notifications would be posted to a channel that
     * was never created.
     */
    public static String getChannelId() {
        return "MediaPlayback";
    }
}
