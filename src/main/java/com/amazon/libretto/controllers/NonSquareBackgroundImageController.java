/*
 * Shows the current track's image through a non-square art policy spanning two image views and
 * falls back to a solid color while paused. bindData keeps the bundle, so onResume can rebind it
 * after onPause has replaced the image with the default color.
 */
package com.amazon.libretto.controllers;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.amazon.libretto.R;
import com.amazon.libretto.common.ImageDownloader;
import com.amazon.libretto.common.NonSquareArtPolicy;

public class NonSquareBackgroundImageController extends NowPlayingBackgroundController {
    /** Color applied as the default background */
    private static int DEFAULT_COLOR = R.color.f_background_dark;
    private final NonSquareArtPolicy target;
    private Bundle mBundle;

    /** A Controller for the background image on Now Playing.
     */
    NonSquareBackgroundImageController(
            ImageView backgroundImageViewIntermediate,
            ImageView backgroundImageView,
            ImageView nonSquareBackgroundImageView,
            ImageDownloader imageDownloader) {
        super(backgroundImageViewIntermediate, backgroundImageView, imageDownloader);
        this.nonSquareBackgroundImageView = nonSquareBackgroundImageView;
        // Without a non-square view no policy exists, and bindData then only records the URLs
        // without downloading anything.
        if (this.nonSquareBackgroundImageView != null) {
            target = new NonSquareArtPolicy(backgroundImageView, this.nonSquareBackgroundImageView);
        } else {
            target = null;
        }
    }

    @Override
    public void onPause() {
        applyDefaultBackground(backgroundImageView);
    }

    @Override
    public void onResume() {
        if (mBundle != null) {
            bindData(mBundle);
        }
    }

    @Override
    public void bindData(Bundle bundle) {
        mBundle = bundle;
        String imageUrl = bundle.getString(EXTRA_TRACK_IMAGE_URL);
        // The track image URL serves as both the background source URL and the album art URL
        // reported by the getters.
        backgroundSourceUrl = imageUrl;
        albumArtUrl = imageUrl;
        if (target != null) {
            imageDownloader.applyImage(imageUrl, target);
        }
    }


    /**
     * Applies a simple singular color as the background
     *
     * @param imageView a reference to the given {@link ImageView} that will have a color applied to
     */
    public void applyDefaultBackground(ImageView imageView) {
        if(imageView != null) {
            int color = imageView.getResources().getColor(DEFAULT_COLOR);
            final ColorDrawable drawable = new ColorDrawable(color);
            imageView.setImageDrawable(drawable);
        }
    }
}
