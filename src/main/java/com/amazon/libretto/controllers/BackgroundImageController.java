package com.amazon.libretto.controllers;

import amazon.fluid.widget.BlendedLayersImageView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.palette.graphics.Palette;

import com.amazon.libretto.R;
import com.amazon.libretto.common.ImageDownloadStatus;
import com.amazon.libretto.common.ImageDownloader;
import com.amazon.libretto.views.BishopAnimators;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * This class controls the downloading, loading, and displaying of the background image
 * for NowPlaying.
 */
public class BackgroundImageController  extends NowPlayingBackgroundController {
    private static final String TAG = BackgroundImageController.class.getSimpleName();

    private static final int DEFAULT_COLOR = R.color.f_background_dark;

    private final int defaultColor;

    /**
     * defines the max dimensions for the album art image.
     */
    private final int maxPaletteImageSize;

    // These two fields keep track of the status of the downloaded URLs.
    ImageDownloadStatus backgroundImageDownloadStatus = ImageDownloadStatus.UNFINISHED;
    ImageDownloadStatus albumArtDownloadStatus = ImageDownloadStatus.UNFINISHED;

    // These two flags are used to determine if we need to do animation to the intermediate view.
    boolean isFadeInAnimationEnd = false;
    boolean isIntermediateVisible = false;


    // This field will cache the downloaded bitmap to use later when swapping out the intermediate view.
    private Bitmap backgroundImage;

    // The color picked from the album art palette
    private int backgroundColor;

    private Bundle bundle;

    private final Target<Bitmap> backgroundImageDownloadTarget = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
            Log.i(TAG, "onResourceReady");
            applyImage(backgroundImageView, bitmap);
            // Cached for getEnterAnimator and the color animators, which reapply it to other
            // views.
            backgroundImage = bitmap;
            // The status is set before animateIntermediate so its check sees this download as
            // finished.
            backgroundImageDownloadStatus = ImageDownloadStatus.SUCCEEDED;
            animateIntermediate();
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            backgroundImageDownloadStatus = ImageDownloadStatus.FAILED;
            animateIntermediate();
        }
    };

    /**
     * Here we apply the colors pulled from the album art swatches.
     */
    private final Palette.PaletteAsyncListener mPaletteListener = new Palette.PaletteAsyncListener() {
        @Override
        public void onGenerated(Palette palette) {
            // The default color stands in when the palette has none of the three swatches checked
            // below.
            applyPaletteColors(backgroundImageView, palette, defaultColor);

            albumArtDownloadStatus = ImageDownloadStatus.SUCCEEDED;
            animateIntermediate();
        }
    };

    private final Target<Bitmap> albumArtImageDownloadTarget = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> view) {
            // Palette generation is asynchronous; the album art status becomes SUCCEEDED only in
            // mPaletteListener, not here.
            Palette.from(bitmap).generate(mPaletteListener);
        }

        @Override
        public void onLoadFailed(Drawable drawable) {
            // A failure still counts as finished, so the swap can proceed on the background image
            // alone.
            albumArtDownloadStatus = ImageDownloadStatus.FAILED;
            animateIntermediate();
        }
    };

    /**
     * Constructor
     *
     * @param backgroundView views for NowPlaying background
     * @param intermediateView views for NowPlaying background when animating
     * @param imageDownloader A reference to the image downloader that will be used to fetch
     *                        images.
     */
    public BackgroundImageController(ImageView backgroundView,
                                     ImageView intermediateView,
                                     ImageDownloader imageDownloader) {
        super(backgroundView, intermediateView, imageDownloader);

        defaultColor = intermediateView.getResources().getColor(DEFAULT_COLOR);
        maxPaletteImageSize = (int) intermediateView.getResources()
                .getDimension(R.dimen.media_art_size);
    }

    /**
     * Apply the default background color to the background view
     */
    @Override
    public void onPause() {
        applyDefaultBackground(backgroundImageView);
    }

    /**
     * Resume the image downloading process
     */
    @Override
    public void onResume() {
        // Rebinding with the last bundle restarts both downloads after onPause reset the view to
        // the default color.
        if (bundle != null) {
            bindData(bundle);
        }
    }

    @Override
    public void bindData(Bundle bundle) {
        this.bundle = bundle;
        backgroundSourceUrl = bundle.getString(EXTRA_HERO_IMAGE_URL);
        albumArtUrl = bundle.getString(EXTRA_TRACK_IMAGE_URL);

        if (!TextUtils.isEmpty(backgroundSourceUrl)) {
            // By adding a OnPreDrawListener to backgroundImageView,
            // we can make sure that we correctly start the download only once the view is ready
            // to be used.
            backgroundImageView.getViewTreeObserver().
                addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removed first so the download starts only once, even though the view
                        // redraws many times.
                        backgroundImageView.getViewTreeObserver().removeOnPreDrawListener(this);

                        // Runs at pre-draw so the view has been measured and its width and height
                        // are nonzero for sizing the request.
                        imageDownloader.applyImage(backgroundSourceUrl,
                                backgroundImageDownloadTarget,
                                backgroundImageView.getWidth(),
                                backgroundImageView.getHeight());
                        return true;
                    }
                });
        } else {
            // SKIPPED counts as finished, so an absent URL never blocks the intermediate swap.
            backgroundImageDownloadStatus = ImageDownloadStatus.SKIPPED;
        }

        if (!TextUtils.isEmpty(albumArtUrl)) {
            // The album art is only used to build the palette, so its size is limited.
            imageDownloader.applyImage(albumArtUrl,
                    albumArtImageDownloadTarget,
                    maxPaletteImageSize);
        } else {
            // Same as for the background: a missing URL must not leave the status UNFINISHED
            // forever.
            albumArtDownloadStatus = ImageDownloadStatus.SKIPPED;
        }
    }

    /**
     * Pick a color from the palette swatches and apply it to the background
     *
     * @param backgroundView the view to which the background colors will be applied
     * @param paletteColors  the colors to apply to the background color
     * @param color          the default color to apply to the background if there are no
     *                       palette colors
     */
    private void applyPaletteColors(ImageView backgroundView, Palette paletteColors, int color) {
        // A null palette leaves backgroundColor and the view unchanged.
        if (paletteColors == null) {
            // nothing to do if palette is null
            return;
        }

        Palette.Swatch swatch;
        // Swatches are tried in order vibrant, muted, dark muted; the first present one wins.
        swatch = paletteColors.getVibrantSwatch();

        if (swatch != null) {
            Log.d(TAG, "Using VibrantSwatch");
            color = swatch.getRgb();
        } else {
            swatch = paletteColors.getMutedSwatch();
            if (swatch != null) {
                Log.d(TAG, "Using MutedSwatch");
                color = swatch.getRgb();
            } else {
                swatch = paletteColors.getDarkMutedSwatch();
                if (swatch != null) {
                    Log.d(TAG, "Using DarkMutedSwatch");
                    color = swatch.getRgb();
                }
            }
        }
        backgroundColor = color;
        applyColor(backgroundView, color);
    }

    /**
     * Apply the default background color to the backgroundView.
     *
     * @param view background ImageView
     */
    public void applyDefaultBackground(ImageView view) {
        if (view != null) {
            applyColor(view, view.getResources().getColor(DEFAULT_COLOR));
        }
    }

    private void applyColor(ImageView backgroundView, int color) {
        if (backgroundView != null) {
            // BlendedLayersImageView keeps color and image as separate layers; a plain ImageView
            // can show only one, so a color replaces any image.
            if (backgroundView instanceof BlendedLayersImageView) {
                ((BlendedLayersImageView) backgroundView).setBaseLayerColor(color);
                backgroundView.invalidate();
            } else {
                backgroundView.setImageDrawable(new ColorDrawable(color));
            }
        }
    }

    private void applyImage(ImageView backgroundView, Bitmap bitmap) {
        // A null bitmap leaves the view unchanged instead of clearing it.
        if (bitmap == null) {
            return;
        }

        // Give the view its own immutable copy of the bitmap.
        Bitmap newBitmap = bitmap.copy(bitmap.getConfig(), false);

        if (backgroundView != null) {
            if (backgroundView instanceof BlendedLayersImageView) {
                ((BlendedLayersImageView) backgroundView).setIllustrationBitmap(newBitmap);
                backgroundView.invalidate();
            } else {
                backgroundView.setImageBitmap(newBitmap);
            }
        }
    }

    /**
     * Fade out whichever background view is currently visible
     */
    @Override
    public Animator getExitAnimator() {
        // Fades whichever view is on screen; after a swap that is the main view again.
        if (isIntermediateVisible) {
            return getExitAnimatorForView(backgroundImageViewIntermediate);
        } else {
            return getExitAnimatorForView(backgroundImageView);
        }
    }

    Animator getExitAnimatorForView(ImageView view) {
        lastExitAnimator = BishopAnimators.getAnimatorForTarget(view,
                R.animator.background_image_fade_out, view.getContext());
        return lastExitAnimator;
    }

    /**
     * Fade in the background view, or the intermediate view while downloads are pending
     */
    @Override
    public Animator getEnterAnimator() {
        // If intermediate view is not available for some reason, do the fade in on the
        // mainBackgroundView so we don't delay the running of the animation on the activity.
        Animator animator;
        // Without an intermediate view, the main view fades in at once so the activity animation
        // is not held up.
        if (backgroundImageViewIntermediate == null) {
            animator = getEnterAnimatorForView(backgroundImageView);
            return animator;
        }

        // If backgroundImage and albumArt is already downloaded,  we can just do the
        // fade in immediately.
        if (downloadFinished(backgroundImageDownloadStatus)
                && downloadFinished(albumArtDownloadStatus)) {
            backgroundImageViewIntermediate.setVisibility(View.INVISIBLE);
            animator = getEnterAnimatorForView(backgroundImageView);
            return animator;
        }

        // Copies whatever has arrived so far onto the intermediate, so the fade-in shows partial
        // results rather than an empty view.
        if (downloadSucceed(backgroundImageDownloadStatus)) {
            applyImage(backgroundImageViewIntermediate, backgroundImage);
        }

        if (downloadSucceed(albumArtDownloadStatus)) {
            applyColor(backgroundImageViewIntermediate, backgroundColor);
        }
        isIntermediateVisible = true;

        // Hidden until animateIntermediate fades it back in once loading completes.
        backgroundImageView.setVisibility(View.INVISIBLE);
        animator = getEnterAnimatorForView(backgroundImageViewIntermediate);
        return animator;
    }

    Animator getEnterAnimatorForView(ImageView view) {
        lastEnterAnimator = BishopAnimators.getAnimatorForTarget(view,
                R.animator.background_image_fade_in, view.getContext());
        // Every enter animator, including the one used for the swap itself, reports its end here,
        // so animateIntermediate may be called many times; shouldAnimateIntermediate guards it.
        lastEnterAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                isFadeInAnimationEnd = true;
                animateIntermediate();
            }
        });

        view.setVisibility(View.VISIBLE);
        return lastEnterAnimator;
    }

    // When shownIntermediate view, we want to perform animation only when these things are done:
    // fadeInAnimation
    // downloading task complete
    private boolean shouldAnimateIntermediate() {
        // The swap waits for the fade-in to end and both downloads to finish, and needs at least
        // one success; if both failed or were skipped, the intermediate stays shown because the
        // main view would have nothing newer.
        return isIntermediateVisible &&
                isFadeInAnimationEnd &&
                downloadFinished(backgroundImageDownloadStatus) &&
                downloadFinished(albumArtDownloadStatus) &&
                (downloadSucceed(backgroundImageDownloadStatus) || downloadSucceed(albumArtDownloadStatus));
    }

    private void animateIntermediate() {
        if (shouldAnimateIntermediate()) {
            Animator exitAnimator = getExitAnimatorForView(backgroundImageViewIntermediate);
            Animator enterAnimator = getEnterAnimatorForView(backgroundImageView);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(exitAnimator, enterAnimator);

            // The intermediate layer fades out while the main view fades in, so the visible result
            // switches to the fully loaded background without a blank frame.
            set.start();
            // Cleared so later download callbacks or fade-in ends fail shouldAnimateIntermediate
            // and the swap runs at most once per intermediate showing.
            isIntermediateVisible = false;
        }
    }

    @Override
    public Animator getActivityEnterAnimator() {
        return getEnterAnimator();
    }

    @Override
    public Animator getActivityExitAnimator() {
        return getExitAnimator();
    }

    @Override
    public Animator getColorExitAnimator() {
        if (backgroundImageViewIntermediate == null) {
            return BishopAnimators.getEmptyAnimator();
        }

        if (isIntermediateVisible) {
            // The hidden view gets the image with the default color, then the two views cross-fade
            // toward it.
            applyImageAndDefaultColorToView(backgroundImageView);
            return getColorAnimatorForViews(backgroundImageViewIntermediate, backgroundImageView);
        } else {
            applyImageAndDefaultColorToView(backgroundImageViewIntermediate);
            return getColorAnimatorForViews(backgroundImageView, backgroundImageViewIntermediate);
        }
    }

    @Override
    public Animator getColorEnterAnimator() {
        if (backgroundImageViewIntermediate == null) {
            return BishopAnimators.getEmptyAnimator();
        }

        // We setImageDrawable to intermediate view first and reverse run the exit animation of
        // getColorExitAnimator
        applyImageAndDefaultColorToView(backgroundImageViewIntermediate);
        backgroundImageViewIntermediate.setVisibility(View.VISIBLE);

        // Without a palette color there is nothing to fade back to, so no animation runs.
        if (downloadSucceed(albumArtDownloadStatus)) {
            return getColorAnimatorForViews(backgroundImageViewIntermediate, backgroundImageView);
        } else {
            return BishopAnimators.getEmptyAnimator();
        }
    }

    /**
     * Order matters on a plain ImageView: the color is applied last and replaces the image.
     */
    private void applyImageAndDefaultColorToView(ImageView view) {
        applyImage(view, backgroundImage);
        applyColor(view, defaultColor);
    }

    private Animator getColorAnimatorForViews(ImageView sourceView, ImageView destView) {
        Animator exitAnimator = getExitAnimatorForView(sourceView);
        Animator enterAnimator = getEnterAnimatorForView(destView);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(exitAnimator, enterAnimator);

        return set;
    }

    private boolean downloadSucceed(ImageDownloadStatus status) {
        return status == ImageDownloadStatus.SUCCEEDED;
    }

    private boolean downloadFinished(ImageDownloadStatus status) {
        return status == ImageDownloadStatus.SUCCEEDED ||
                status == ImageDownloadStatus.FAILED ||
                status == ImageDownloadStatus.SKIPPED;
    }
}
