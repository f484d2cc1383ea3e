/*
 * Contract for turning a NotificationData snapshot and a media controller into a ready-to-build
 * notification builder.
 */
package com.amazon.alexa.mediabrowserservice.notification;

import android.support.v4.media.session.MediaControllerCompat;

import androidx.core.app.NotificationCompat;

public interface INotificationBuilderProvider {
    NotificationCompat.Builder provide(NotificationData notificationData, MediaControllerCompat mediaController);
}
