/*
 * Loads cover art into a track image view, picking a placeholder drawable by name from a fallback
 * text and handing both to the image downloader through a custom target limited to the media art
 * size.
 */
package com.amazon.libretto.controllers;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.libretto.R;
import com.amazon.libretto.common.ImageDownloader;
import com.amazon.libretto.common.LogUtil;
import com.amazon.libretto.views.TrackImageTarget;
import com.bumptech.glide.request.target.Target;

public class TrackImageController {

    private static final NiceLogger LOGGER = LogUtil.loggerForClass(TrackImageController.class);

    private final ImageDownloader mImageDownloader;

    private final ImageView mTrackImage;

    private final Context mContext;

    /**
     * Replaced on each applyTrackImage call with a target for the image being loaded.
     */
    protected Target<Bitmap> mTarget;

    private final int maxTrackImageSize;

    TrackImageController(final Context context, final ImageView trackImage, ImageDownloader imageDownloader) {
        this.mImageDownloader = imageDownloader;
        this.mTrackImage = trackImage;
        this.mContext = context;
        // The dimension in pixels is truncated to int by the cast and passed as the download size
        // limit.
        maxTrackImageSize = (int) this.mContext.getResources().getDimension(R.dimen.media_art_size);
    }

    public void applyTrackImage(final String artSourceUrl, final String defaultTextFallback,
                                final String contentDescForImage) {
        LOGGER.i("applyTrackImage");
        // Without an image view the call does nothing, not even a download.
        if (mTrackImage == null) {
            return;
        }

        String baseId = defaultTextFallback;
        // TextUtils.isEmpty covers both null and "", so either falls back to the default base id.
        if (TextUtils.isEmpty(baseId)) {
            baseId = "default";
        }

        // Example: fallback "Classic Rock" gives ic_media_placeholder_classic_rock; only spaces
        // are replaced, and lower-casing uses the default locale.
        String imageId = "ic_media_placeholder_" + baseId.toLowerCase().replace(" ", "_");
        int imageResId = mContext.getResources().getIdentifier(imageId, "drawable",
                mContext.getPackageName());

        // getIdentifier returns 0 when no drawable has that name, so the default placeholder is
        // looked up instead; if that is also missing, 0 is passed on.
        if (imageResId == 0) {
            imageId = "ic_media_placeholder_default";
            imageResId = mContext.getResources().getIdentifier(imageId, "drawable",
                    mContext.getPackageName());
        }
        mTarget = new TrackImageTarget(mContext, mTrackImage, baseId, imageResId);
        mImageDownloader.applyImageWithoutPlaceholder(artSourceUrl, imageResId,
                mTarget, maxTrackImageSize);
        mTrackImage.setContentDescription(mContext.getResources().getString(R.string
                .content_description_media_cover_image, contentDescForImage));
    }
}
