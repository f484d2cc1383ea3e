package com.amazon.libretto.controllers.badging;

import amazon.fluid.motion.SoftStagger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.nicelogger.LogWritable;
import com.amazon.libretto.R;
import com.amazon.libretto.common.ImageDownloader;
import com.amazon.libretto.views.BishopAnimators;

import java.util.Queue;

/**
 * Does logic of animating badges and their content.
 */
class RealBadgeAnimator implements BadgeAnimator {

    private static final LogWritable LOGGER = AMPLogger.loggerForClass(RealBadgeAnimator.class);

    private final ImageView qualityBadgeImageView;
    private final SoftStagger softStagger;
    private final ImageDownloader imageDownloader;
    private final Queue<Animator> animators;

    // This animator can only be aware of a single badge. So we only ever need to track the
    // badge url to know how to respond to future quality changes.
    private String badgeImageUrl;

    RealBadgeAnimator(
            final ImageView qualityBadgeImageView,
            final String badgeImageUrl,
            final SoftStagger softStagger,
            final ImageDownloader imageDownloader,
            final Queue<Animator> animators) {
        this.qualityBadgeImageView = qualityBadgeImageView;
        this.badgeImageUrl = badgeImageUrl;
        this.softStagger = softStagger;
        this.imageDownloader = imageDownloader;
        this.animators = animators;
    }

    /**
     * Updates the content of the badge. If <code>badgeUrl</code> is null, the badge exits.
     * Otherwise, the badge image is faded out and back in with the new image.
     */
    @Override
    public void setBadgeImageUrl(final String badgeUrl, final Context context) {
        // A null-safe equality check. Two nulls count as unchanged, so a hidden badge is never
        // exited twice.
        if (badgeUrl == null ? badgeImageUrl == null : badgeUrl.equals(badgeImageUrl)) {
            LOGGER.i("Badge url unchanged (\"%s\").", badgeUrl);
            return;
        } else {
            LOGGER.i("Badge url changed from \"%s\" to \"%s\".", badgeImageUrl, badgeUrl);
        }

        // end any in flight animations. Only one badge animation transition is allowed at a time.
        while (true) {
            // Ending an animator runs its end listeners. A fade-out ending here therefore starts
            // its fade-in at once, and that fade-in is not in the queue.
            final Animator animator = animators.poll();
            if (animator == null) {
                break;
            }
            animator.end();
        }

        // special case: there initially was no badge
        // immediately animate in the quality badge view
        if (badgeImageUrl == null) {
            final Animator badgeEnter = softStagger.enter(SoftStagger.EnterDirection.FROM_BOTTOM);
            animators.add(badgeEnter);
            badgeEnter.start();
            qualityBadgeImageView.setVisibility(View.VISIBLE);
        }

        // special case: no replacement badge image, fade out the badge
        if (badgeUrl == null) {
            // The exit is queued so that a quick return of a badge can end it before entering
            // again.
            final Animator badgeExit = softStagger.exit(SoftStagger.ExitDirection.FADE);

            // The stagger exit doesn't update the view visibility, so hide the view once the
            // exit animation ends.
            badgeExit.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    qualityBadgeImageView.setVisibility(View.INVISIBLE);
                }
            });
            animators.add(badgeExit);
            badgeExit.start();
        }
        // else: won't exit, will just change the content (badge to badge)
        else {
            // The crossfade animators are not added to the queue, so a later change cannot end
            // them.
            final Animator fadeOut = getAnimatorForTargetWrapper(
                    qualityBadgeImageView,
                    R.animator.fade_out,
                    context
            );
            if (fadeOut == null) {
                LOGGER.i("Animator \"fade_out\" not found. No-op");
                // On these early returns badgeImageUrl is left as it was, so the same url arriving
                // again is treated as a change.
                return;
            }

            final Animator fadeIn = getAnimatorForTargetWrapper(
                    qualityBadgeImageView,
                    R.animator.fade_in,
                    context
            );
            if (fadeIn == null) {
                LOGGER.i("Animator \"fade_in\" not found. No-op");
                return;
            }

            fadeOut.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    fadeIn.start();
                }
            });
            // after fade_out animation completes, apply the new image.
            fadeIn.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The image swap happens when the fade-in starts, so the old image is never
                    // shown while fading back in.
                    imageDownloader.applyImage(badgeUrl, qualityBadgeImageView);
                }
            });
            fadeOut.start();
        }

        // Updated only after the animations are started. The early returns above skip this update.
        this.badgeImageUrl = badgeUrl;
    }

    /**
     * Wraps the static animator lookup so that it can be overridden.
     *
     * @return the animator for the target view, or null if none was found
     */
    public Animator getAnimatorForTargetWrapper(
            final View targetView,
            final int animationId,
            final Context context) {
        return BishopAnimators.getAnimatorForTarget(targetView, animationId, context);
    }
}
