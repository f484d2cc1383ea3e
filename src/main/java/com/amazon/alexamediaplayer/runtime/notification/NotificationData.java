/*
 * Immutable snapshot of what the media notification shows: the playing flag, the unmixable-pause
 * flag, a display title, a subtitle and an icon bitmap. Lombok generates the getters, toString,
 * equals and hashCode over all five fields, which the manager uses to skip reposting unchanged
 * data.
 */
package com.amazon.alexamediaplayer.runtime.notification;

import android.graphics.Bitmap;
import android.support.v4.media.MediaMetadataCompat;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@ToString
@EqualsAndHashCode
@Getter
public final class NotificationData {
    private final boolean isPlaying;
    private final boolean pausedForUnmixable;
    private final String title;
    private final String subtitle;
    private final Bitmap miniArt;

    public NotificationData(final boolean isPlaying, final boolean pausedForUnmixable,
                            final String title, final String subtitle, final Bitmap miniArt) {
        this.isPlaying = isPlaying;
        this.pausedForUnmixable = pausedForUnmixable;
        this.title = title;
        this.subtitle = subtitle;
        this.miniArt = miniArt;
    }

    public static NotificationData constructFrom(final boolean isPlaying,  final boolean pausedForUnmixable,
                                                 final MediaMetadataCompat meta) {
        final String title;
        final String subtitle;
        final Bitmap miniArt;
        // Null metadata still yields an instance that keeps both flags, with title, subtitle and
        // art all null.
        if (meta != null) {
            // Only the display keys are read, so metadata that carries just the plain title or
            // artist keys gives null text here.
            title = meta.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE);
            subtitle = meta.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE);
            miniArt = meta.getBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON);
        } else {
            title = null;
            subtitle = null;
            miniArt = null;
        }
        return new NotificationData(isPlaying, pausedForUnmixable, title, subtitle, miniArt);
    }
}
