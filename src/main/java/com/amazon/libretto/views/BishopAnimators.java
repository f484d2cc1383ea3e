package com.amazon.libretto.views;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;

import java.util.Collection;

/**
 * BishopAnimators.java
 *
 * Utilities for working with animations in Libretto
 *
 */
public class BishopAnimators {

    public static Animator getEmptyAnimator() {
        return new AnimatorSet();
    }

    /**
     * Get the appropriate animation for a given view
     * @param targetView The view to be animated.
     * @return the appropriate animation for this view and animatorResource
     */
    public static Animator getAnimatorForTarget(Object targetView, int animationResource, final Context context) {
        // Each call inflates a fresh animator, so several views can share one resource ID without
        // sharing state.
        final Animator animator = AnimatorInflater.loadAnimator(context, animationResource);
        animator.setTarget(targetView);
        return animator;
    }

    /**
     * Animates views together using a set of animator using an XML template, referenced by ID
     * @param context Application context.
     * @param animationId The ID of the animation in XML
     * @param views The views to animate.
     * @return A set of animations which can be used for further composition.
     */
    public static AnimatorSet animateViewsTogether(final Context context, final int animationId, final View... views) {
        final AnimatorSet animatorSet = new AnimatorSet();
        if(views == null || views.length == 0) {
            return animatorSet;
        }

        // The first view anchors the builder and every later view is played with it, so all start
        // together; null or empty input gives an empty set.
        final AnimatorSet.Builder builder = animatorSet.play( getAnimatorForTarget(views[0], animationId, context) );
        for(int animIndex = 1; animIndex < views.length; ++animIndex) {
            builder.with( getAnimatorForTarget(views[animIndex], animationId, context) );
        }

        return animatorSet;
    }

    /**
     * Consolidates multiple animations to be played together
     * @param animators Variable length list of Animators.
     * @return A new AnimatorSet which takes all the animators passed in into account.
     */
    public static AnimatorSet animateTogether(Animator... animators){
        final AnimatorSet animatorSet = new AnimatorSet();

        if(animators == null || animators.length == 0) {
            return animatorSet;
        }

        animatorSet.playTogether(animators);
        return animatorSet;
    }

    /**
     * Consolidates multiple animations to be played together
     * @param animatorList The list of Animators.
     * @return A new AnimatorSet which takes all the animators from the list into account.
     */
    public static AnimatorSet animateTogether(Collection<Animator> animatorList){

        if(animatorList == null || animatorList.size() == 0) {
            return new AnimatorSet();
        }

        // Copies the collection into an array so it goes through the same null and empty handling
        // as the varargs form.
        return animateTogether(animatorList.toArray(new Animator[animatorList.size()]));
    }

    public static void makeVisibleOnAnimatorStart(final View view, final Animator animator) {
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility is set after the start delay plus 25 ms, so the view appears only
                // once the animation is actually under way.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.VISIBLE);
                    }
                }, animator.getStartDelay()+25);
            }
        });
    }

    public static void makeInvisibleOnAnimatorEnd(final View view, final Animator animator) {
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Starting an unstarted animator before end() makes end() jump it to its final values instead
     * of doing nothing.
     */
    public static void applyAnimatorEndState(final Animator animator) {
        if (animator == null) {
            return;
        }

        if (!animator.isStarted()) {
            animator.start();
        }
        animator.end();
    }

    public static void applyAnimatorEndStateIfStarted(final Animator animator) {
        if (animator == null) {
            return;
        }
        if(animator.isStarted())
        {
            animator.end();
        }
    }

    public static void cancelAnimator(final Animator animator) {
        if (animator != null && animator.isStarted() == true) {
            animator.cancel();
        }
    }

    /**
     * When activeAnimation is true the end state is applied at once; otherwise the animator must
     * be non-null, as start() is called on it directly.
     */
    public static void runControlStateChangeAnimation(final Animator controllerStateChangeAnimator,
                                                      final boolean activeAnimation) {
        if (activeAnimation == true) {
            applyAnimatorEndState(controllerStateChangeAnimator);
        }
        else {
            controllerStateChangeAnimator.start();
        }
    }

}
