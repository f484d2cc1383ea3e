/*
 * Drives a soft stagger animation for whole view subtrees as they enter or leave a page. On appear
 * or disappear, it walks the view and its descendants depth-first. Each visited view is recorded
 * into the shared SoftStaggerTransition's end or start statistics, and every animator the delegate
 * returns is merged into one AnimatorSet. A view typed FADE gets no animator, and its subtree is
 * not visited. A single TransitionValues object is reused for the whole walk.
 */
package com.amazon.gloria.fluid.transition;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.transition.TransitionValues;
import android.transition.Visibility;
import android.view.View;
import android.view.ViewGroup;

/**
 * Animates view paging in both directions.
 */
public class ViewPagingSoftStaggerTransition extends Visibility {

    /**
     * Delegate that builds the per-view animators; its start and end statistics gather data from
     * every view recorded during the walks.
     */
    private final SoftStaggerTransition mSoftStaggerTransition;

    public ViewPagingSoftStaggerTransition(Context context, SoftStaggerTransition.ItemDirection itemDirection) {
        mSoftStaggerTransition = new SoftStaggerTransition(context, itemDirection);
        // Start and end views are paired only by object identity.
        setMatchOrder(MATCH_INSTANCE);
    }

    @Override
    public Animator onAppear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues) {
        // A null result, produced when the root is typed FADE, passes through the cast unchanged.
        return (AnimatorSet)createAppearAnimator(sceneRoot, view, endValues);
    }

    // We traverse the hierarchy to build up animators for any children, at any depth.
    private Animator createAppearAnimator(ViewGroup sceneRoot, View view, TransitionValues endValues) {
        // The shared values object is pointed at the view being visited. Because the same object
        // is passed down to the children, after the walk it refers to the last view visited.
        endValues.view = view;

        // The view is recorded into the end statistics before its type is read, so views under a
        // FADE ancestor are never recorded.
        mSoftStaggerTransition.softStaggerCaptureValues(endValues, mSoftStaggerTransition.mEndStatistics);

        SoftStaggerTransition.ViewData viewData = SoftStaggerTransition.ViewData.inflate(endValues);
        if (viewData.type == SoftStaggerTransition.ViewType.FADE) {
            return null;
        }

        // A leaf view returns the delegate's animator directly, without wrapping it in a set.
        if (!(view instanceof ViewGroup)) {
            return mSoftStaggerTransition.onAppear(sceneRoot, view, endValues);
        }

        AnimatorSet animatorSet = new AnimatorSet();
        ViewGroup parent = (ViewGroup)view;

        Animator animator = null;

        // The container's own animator plays alongside its children's animators.
        animator = mSoftStaggerTransition.onAppear(sceneRoot, view, endValues);
        if (animator != null) {
            animatorSet.playTogether(animator);
        }

        // Children are visited in index order, which is also the order in which they are added to
        // the statistics.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            animator = createAppearAnimator(sceneRoot, child, endValues);
            if (animator != null) {
                animatorSet.playTogether(animator);
            }
        }

        // The set can be empty if neither the container nor any child produced an animator.
        return animatorSet;
    }

    @Override
    public Animator onDisappear(ViewGroup sceneRoot, View view, TransitionValues startValues,
            TransitionValues endValues) {
        // Mirrors the appear path, using the start values and the start statistics.
        return (AnimatorSet)createDisappearAnimator(sceneRoot, view, startValues);
    }

    // Note: the traversal should be exactly the same as in createAppearAnimator().
    private Animator createDisappearAnimator(ViewGroup sceneRoot, View view, TransitionValues startValues) {
        startValues.view = view;

        // Records into the start statistics, unlike the appear path, which uses the end
        // statistics.
        mSoftStaggerTransition.softStaggerCaptureValues(startValues, mSoftStaggerTransition.mStartStatistics);

        SoftStaggerTransition.ViewData viewData = SoftStaggerTransition.ViewData.inflate(startValues);
        if (viewData.type == SoftStaggerTransition.ViewType.FADE) {
            return null;
        }

        if (!(view instanceof ViewGroup)) {
            return mSoftStaggerTransition.onDisappear(sceneRoot, view, startValues);
        }

        AnimatorSet animatorSet = new AnimatorSet();
        ViewGroup parent = (ViewGroup)view;

        Animator animator = null;

        animator = mSoftStaggerTransition.onDisappear(sceneRoot, view, startValues);
        if (animator != null) {
            animatorSet.playTogether(animator);
        }

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            animator = createDisappearAnimator(sceneRoot, child, startValues);
            if (animator != null) {
                animatorSet.playTogether(animator);
            }
        }

        return animatorSet;
    }
}
