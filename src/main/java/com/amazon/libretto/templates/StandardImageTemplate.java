/*
 * Extends the standard template with a visible background image dimmed by a black overlay whose
 * alpha comes from a dimension resource. The superclass constructor builds and binds the view
 * first. This constructor then finds the overlay and image views in it, makes them visible, and
 * registers a BackgroundImageController for the image with the same data bundle.
 */
package com.amazon.libretto.templates;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amazon.libretto.R;
import com.amazon.libretto.common.ImageDownloader;
import com.amazon.libretto.controllers.BackgroundImageController;
import com.amazon.libretto.controllers.NowPlayingBackgroundController;

/**
 * The StandardImageTemplate is a standard template with an image background dimmed by a
 * black overlay.
 */
public class StandardImageTemplate extends StandardTemplate {
    /**
     * Same key string as NowPlayingBackgroundController.EXTRA_HERO_IMAGE_URL, so a bundle built
     * for either class uses one key.
     */
    public static final String EXTRA_HERO_IMAGE_URL =  NowPlayingBackgroundController.EXTRA_HERO_IMAGE_URL;
    private final NowPlayingBackgroundController mBackgroundController;

    StandardImageTemplate(Context context, Bundle data, final ImageDownloader imageDownloader) {
        super(context, data, imageDownloader);
        // Set up the background controller and the foreground overlay so that the background
        // is visible.
        final FrameLayout overlayLayout = (FrameLayout) getView()
                .findViewById(R.id.background_image_overlay);
        // The overlay is solid black; the dimming strength comes from the alpha set on the next
        // line.
        overlayLayout.setForeground(getDefaultOverlayColor());
        overlayLayout.setAlpha(getDefaultOverlayAlpha());
        // Both views are made visible only here; StandardTemplate itself never touches them.
        overlayLayout.setVisibility(View.VISIBLE);
        final ImageView image = (ImageView) getView().findViewById(R.id.background_image);
        image.setVisibility(View.VISIBLE);

        // Created only after the image view is visible, then registered with the same bundle the
        // base template bound.
        mBackgroundController = new BackgroundImageController(null, image, imageDownloader);
        addController(mBackgroundController, data);
    }

    @Override
    public NowPlayingBackgroundController getBackgroundController() {
        return mBackgroundController;
    }

    private Drawable getDefaultOverlayColor() {
        int overlayColor = getContext().getResources().getColor(android.R.color.black);
        return new ColorDrawable(overlayColor);
    }

    private float getDefaultOverlayAlpha() {
        TypedValue outValue = new TypedValue();
        // Passing true resolves references so the float stored under the resource is read.
        getContext().getResources().getValue(R.dimen.default_overlay_alpha,
                outValue, true);
        return outValue.getFloat();
    }
}
