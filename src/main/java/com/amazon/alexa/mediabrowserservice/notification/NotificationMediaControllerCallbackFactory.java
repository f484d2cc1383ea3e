package com.amazon.alexa.mediabrowserservice.notification;

import android.content.Context;

import com.amazon.alexa.mediabrowserservice.image.ImageDownloader;

/**
 * Factory to create the media controller callbacks for notification updates.
 */
public class NotificationMediaControllerCallbackFactory {
    /**
     * Factory method to create and get the required callback
     * @param context of the notification
     * @param mediaNotificationManager manager for the notification
     */
    public static NotificationMediaControllerCallback create(Context context, MediaNotificationManager mediaNotificationManager) {
        // A new downloader is built on every call, so each callback gets its own instance; the
        // second argument is passed as null.
        ImageDownloader artWorkBitmapDownloader = new ImageDownloader(context, null);
        return new MultimodalNotificationMediaControllerCallback(mediaNotificationManager, artWorkBitmapDownloader);
    }
}
