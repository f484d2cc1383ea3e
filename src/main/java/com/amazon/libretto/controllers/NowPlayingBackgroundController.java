package com.amazon.libretto.controllers;

import amazon.fluid.motion.SoftStagger;

import android.animation.Animator;
import android.widget.ImageView;

import com.amazon.libretto.R;
import com.amazon.libretto.common.ImageDownloader;
import com.amazon.libretto.common.LogUtil;
import com.amazon.libretto.common.SoftStaggerBuildHelper;
import com.amazon.libretto.views.AlphaSoftStagger;
import com.amazon.libretto.views.BishopAnimators;

/**
 * Base controller for the background image views on Now Playing: a background image view,
 * an intermediary image view and an optional non-square background image view.
 */
public abstract class NowPlayingBackgroundController extends BaseNowPlayingController {

    private static final String TAG = LogUtil.forClass(NowPlayingBackgroundController.class);
    private static final String EXTRA_PREFIX = NowPlayingBackgroundController.class.getName();
    /**
     * The image url for the track art.
     */
    public static final String EXTRA_TRACK_IMAGE_URL = EXTRA_PREFIX + ".TRACK_IMAGE_URL";

    /**
     * The image URL for the hero art for the content being played.
     */
    public static final String EXTRA_HERO_IMAGE_URL = EXTRA_PREFIX + ".HERO_IMAGE_URL";

    /**
     * Intermediary background image view
     */
    protected final ImageView backgroundImageViewIntermediate;
    /**
     * Background image view for static displays
     */
    protected final ImageView backgroundImageView;
    /**
     * Background image view for static display of non-square artwork. May be null.
     */
    protected ImageView nonSquareBackgroundImageView;
    protected ImageDownloader imageDownloader;

    protected Animator lastEnterAnimator;
    protected Animator lastExitAnimator;

    /** Url used by the current background */
    String backgroundSourceUrl;
    String albumArtUrl;

    /**
     * The constructor for the class.
     *
     * @param backgroundImageViewIntermediate The intermediary image view.
     * @param backgroundImageView The image view to show the background on.
     */
    public NowPlayingBackgroundController(ImageView backgroundImageViewIntermediate, ImageView
            backgroundImageView, ImageDownloader imageDownloader) {
        this.backgroundImageViewIntermediate = backgroundImageViewIntermediate;
        this.backgroundImageView = backgroundImageView;
        this.imageDownloader = imageDownloader;
    }

    @Override
    public Animator getEnterAnimator() {
        // Each call builds a new animator and remembers it as the last one.
        lastEnterAnimator = BishopAnimators.getAnimatorForTarget(backgroundImageView,
                R.animator.background_image_fade_in,
                backgroundImageView.getContext());
        return lastEnterAnimator;
    }

    @Override
    public Animator getExitAnimator() {
        lastExitAnimator = BishopAnimators.getAnimatorForTarget(backgroundImageView,
                R.animator.background_image_fade_out, backgroundImageView.getContext());
        return lastExitAnimator;
    }

    /**
     * @return
     * The {@link Animator} that defines how the album art will transition as we go FORWARD to
     * a new activity.
     */
    @Override
    public Animator getActivityEnterAnimator() {
        SoftStagger.Builder softStaggerBuilder = new SoftStagger.Builder(
                backgroundImageView.getContext());
        SoftStagger softStagger = configureSoftStagger(softStaggerBuilder);
        return softStagger.enter(SoftStagger.EnterDirection.FROM_BOTTOM);
    }

    /**
     * @return
     * The {@link Animator} that defines how the album art will transition as we hide the activity
     * to go BACK.
     */
    @Override
    public Animator getActivityExitAnimator() {
        // The cast holds only because configureSoftStagger returns the builder's own build result;
        // an override must keep building from the given builder.
        AlphaSoftStagger softStagger = (AlphaSoftStagger) configureSoftStagger(
                new AlphaSoftStagger.Builder(backgroundImageView.getContext()));
        return softStagger.exit(SoftStagger.ExitDirection.TO_LEFT);
    }

    /**
     * Default {@link SoftStagger} used to animate background images. Subclasses may override this method to provide
     * any additional options or assign additional views to the given builder.
     *
     * @param softStaggerBuilder builder to be assigned to report additional properties.
     * @return an instance of {@code SoftStagger} representing the properties animated with this controller.
     * @see #getActivityEnterAnimator()
     * @see #getActivityExitAnimator()
     */
    protected SoftStagger configureSoftStagger(SoftStagger.Builder softStaggerBuilder) {
        SoftStaggerBuildHelper.addItems(backgroundImageView, softStaggerBuilder);
        return softStaggerBuilder.build();
    }

    /**
     * Gets the source URL used for the background art.
     */
    public String getSourceUrl() {
        return backgroundSourceUrl;
    }

    /**
     * Gets the URL of the album art.
     */
    public String getAlbumArtUrl() {
        return albumArtUrl;
    }

    @Override
    public void onPause() {
        // do nothing by default
    }

    @Override
    public void onResume() {
        // do nothing by default
    }

    /**
     * Get the {@link Animator} to be used to transition elements below the background.
     * Defaults to an empty animator.
     *
     * @return an empty animator
     */
    public Animator getColorExitAnimator() {
        return BishopAnimators.getEmptyAnimator();
    }

    /**
     * Get the {@link Animator} to be used to transition elements below the background.
     * Defaults to an empty animator.
     *
     * @return an empty animator
     */
    public Animator getColorEnterAnimator() {
        return BishopAnimators.getEmptyAnimator();
    }

    /**
     * @return
     * null; the background is not animated when Controls go DOWN
     */
    @Override
    public Animator getControlsDownAnimator() {
        return null;
    }

    /**
     * @return
     * null; the background is not animated when Controls come UP
     */
    @Override
    public Animator getControlsUpAnimator() {
        return null;
    }
}
