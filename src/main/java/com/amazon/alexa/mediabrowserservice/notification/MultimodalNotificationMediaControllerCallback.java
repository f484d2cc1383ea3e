/*
 * Extends the base controller callback so the notification also shows album art. On a metadata
 * change the base class stores and posts the text first; then the album art URI is handed to the
 * image downloader, which delivers a bitmap to one shared NotificationIconTarget. The target
 * writes the bitmap into the manager's current metadata as the display icon and refreshes, which
 * changes NotificationData and triggers a repost. When the session is destroyed, the downloader is
 * torn down before the base class re-reads the session token.
 */
package com.amazon.alexa.mediabrowserservice.notification;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.media.MediaMetadataCompat;
import android.text.TextUtils;

import com.amazon.alexa.mediabrowserservice.R;
import com.amazon.alexa.mediabrowserservice.image.ImageDownloader;
import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

public class MultimodalNotificationMediaControllerCallback extends NotificationMediaControllerCallback {
    /**
     * Logs under the base class's tag.
     */
    private static final NiceLogger LOGGER = Logger.forClass(NotificationMediaControllerCallback.class);

    private final ImageDownloader imageDownloader;
    /**
     * One target instance serves every download made by this callback.
     */
    private final Target<Bitmap> miniArtTarget;

    public MultimodalNotificationMediaControllerCallback(MediaNotificationManager mediaNotificationManager, ImageDownloader imageDownloader) {
        super(mediaNotificationManager);
        this.imageDownloader = imageDownloader;
        miniArtTarget = new NotificationIconTarget(mediaNotificationManager);
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        // The base callback stores and posts first, so text changes show before the artwork
        // arrives. A null metadata has no artwork to fetch.
        super.onMetadataChanged(metadata);
        if (metadata == null) {
            return;
        }
        String urlString = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI);
        if (TextUtils.isEmpty(urlString)) {
            LOGGER.d("invalid url, skipping noification image fetch");
            return;
        }
        // The placeholder drawable id and 256 are passed as given; the bitmap arrives later
        // through miniArtTarget.
        imageDownloader.applyImageWithoutPlaceholder(
                urlString, R.drawable.ic_media_placeholder_default,
                miniArtTarget, 256);
    }

    @Override
    public void onSessionDestroyed() {
        // Pending downloads are torn down before the base class rebinds to a new session.
        imageDownloader.tearDown();
        super.onSessionDestroyed();
    }

    static class NotificationIconTarget extends SimpleTarget<Bitmap> {
        private final MediaNotificationManager mediaNotificationManager;

        public NotificationIconTarget(MediaNotificationManager mediaNotificationManager) {
            super();
            this.mediaNotificationManager = mediaNotificationManager;
        }

        @Override
        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
            LOGGER.i("Mini art loaded (Size=%dx%d).", bitmap.getWidth(), bitmap.getHeight());
            // Builds on whatever metadata the manager holds when the bitmap arrives, so text set
            // since the request is kept and only the display icon is replaced.
            MediaMetadataCompat metadata = mediaNotificationManager.getMetadata();
            metadata = new MediaMetadataCompat.Builder(metadata)
                    .putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, bitmap)
                    .build();
            mediaNotificationManager.setMetadata(metadata);
            // The new icon changes miniArt, so update sees different data and reposts.
            mediaNotificationManager.updateNotification();
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            // A failed download leaves the metadata and the notification unchanged.
            super.onLoadFailed(errorDrawable);
            LOGGER.w("Mini art download failed");
        }
    }

}
