/*
 * Relays media session changes to the notification manager. Each playback state or metadata change
 * is stored on the manager, and the manager is then asked to refresh its notification. A metadata
 * change also starts an album art download; the nested target merges the result into the stored
 * metadata as the display icon and refreshes again. When the session is destroyed, the manager
 * re-reads the session token so it can rebuild or drop its controller.
 */
package com.amazon.alexamediaplayer.runtime.notification;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.libretto.common.ImageDownloader;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * This class represents a media controller callback received by the
 * {@link MediaControllerCompat}. This class listens to the playback state
 * and metadata changes and notifies the {@link com.amazon.alexamediaplayer.runtime.notification.MediaNotificationManager}
 * accordingly.
 */
public class NotificationMediaControllerCallback extends MediaControllerCompat.Callback {
    private final static NiceLogger LOGGER = Logger.forClass(NotificationMediaControllerCallback.class);
    /**
     * Sent with every album art request as the size limit for the mini art.
     */
    static final int MAX_MINIART_SIZE = 256;

    private final Target<Bitmap> miniArtTarget;
    private final ImageDownloader imageDownloader;
    private final MediaNotificationManager mediaNotificationManager;

    public NotificationMediaControllerCallback(final MediaNotificationManager mediaNotificationManager,
                                               final ImageDownloader imageDownloader) {
        this.mediaNotificationManager = mediaNotificationManager;
        this.imageDownloader = imageDownloader;
        miniArtTarget = new NotificationIconTarget(mediaNotificationManager);
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        // The state must not be null, since its value is read for logging before it is stored.
        LOGGER.i("playback state changed to %d", state.getState());
        mediaNotificationManager.setPlaybackState(state);
        mediaNotificationManager.updateNotification();
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        mediaNotificationManager.setMetadata(metadata);
        // Null metadata is still stored but starts no download.
        if (metadata != null) {
            imageDownloader.applyImageWithoutPlaceholder(
                    metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI),
                    com.amazon.libretto.R.drawable.ic_media_placeholder_default,
                    miniArtTarget,
                    MAX_MINIART_SIZE);
        }
        // This runs before the art arrives, so the first post for new metadata may lack the icon;
        // the target's later refresh adds it.
        mediaNotificationManager.updateNotification();
    }

    @Override
    public void onSessionDestroyed() {
        super.onSessionDestroyed();
        // The manager unregisters its callback from the old controller and builds a new one only
        // if the service now returns a different token.
        mediaNotificationManager.updateSessionToken();
    }


    /**
     * Holds the manager rather than a metadata snapshot, so the art is merged into whatever
     * metadata is current when it arrives.
     */
    static class NotificationIconTarget extends SimpleTarget<Bitmap> {
        private final MediaNotificationManager mediaNotificationManager;

        public NotificationIconTarget(MediaNotificationManager mediaNotificationManager) {
            this.mediaNotificationManager = mediaNotificationManager;
        }

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            LOGGER.i("Mini art loaded (Size=%dx%d).", resource.getWidth(), resource.getHeight());
            MediaMetadataCompat metadata = mediaNotificationManager.getMetadata();
            // Copies the current metadata and adds the bitmap under the display icon key, which
            // constructFrom reads as miniArt; the current metadata must be non-null for this copy.
            MediaMetadataCompat newMetadata = new MediaMetadataCompat.Builder(metadata).putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, resource).build();
            mediaNotificationManager.setMetadata(newMetadata);
            mediaNotificationManager.updateNotification();
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            // On failure the stored metadata and the notification are left unchanged.
            super.onLoadFailed(errorDrawable);
            LOGGER.w("Mini art download failed");
        }
    }
}
