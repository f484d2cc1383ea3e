package com.amazon.alexamediaplayer.runtime.notification;

import android.support.v4.media.session.MediaControllerCompat;

import androidx.core.app.NotificationCompat;

/**
 * This Interface helps build the {@link NotificationCompat.Builder NotificationBuilder}
 */
public interface INotificationBuilderProvider {
    /**
     * Returns a {@link NotificationCompat.Builder NotificationBuilder} populated with the
     * {@param data} and using the passed in {@param mediaController}.
     */
    NotificationCompat.Builder provide(NotificationData data, MediaControllerCompat mediaController);
}
