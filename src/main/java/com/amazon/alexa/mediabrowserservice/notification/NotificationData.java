/*
 * Immutable snapshot of what the notification shows. Lombok generates value equality over all five
 * fields, and MediaNotificationManager.update relies on that to skip reposting unchanged data.
 */
package com.amazon.alexa.mediabrowserservice.notification;

import android.graphics.Bitmap;
import android.support.v4.media.MediaMetadataCompat;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@AllArgsConstructor
@Getter
@ToString
@EqualsAndHashCode
public final class NotificationData {

    private final boolean isPlaying;
    private final boolean pausedForUnmixable;
    private final String title;
    private final String subtitle;
    private final Bitmap miniArt;

    /**
     * Example: null metadata, as in the startup post, gives title, subtitle and art all null;
     * otherwise they come from the title, artist and display-icon keys.
     */
    public static NotificationData constructFrom(boolean isPlaying,
                                                 boolean pausedForUnmixable,
                                                 MediaMetadataCompat metadata) {
        String title = null;
        String subtitle = null;
        Bitmap miniArt = null;
        if (metadata != null) {
            title = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
            subtitle = metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST);
            miniArt = metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON);
        }
        return new NotificationData(isPlaying, pausedForUnmixable, title, subtitle, miniArt);
    }
}
