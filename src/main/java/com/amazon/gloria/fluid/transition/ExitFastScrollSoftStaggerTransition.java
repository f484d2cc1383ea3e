package com.amazon.gloria.fluid.transition;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.transition.TransitionValues;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * A soft stagger transition in which appearing images animate without a start delay.
 */
public class ExitFastScrollSoftStaggerTransition extends SoftStaggerTransition {

    /**
     * Shares the direction and timing tables of the soft stagger transition; only the appear
     * behaviour differs.
     */
    public ExitFastScrollSoftStaggerTransition(Context context, ItemDirection itemDirection) {
        super(context, itemDirection);
    }

    @Override
    public Animator onAppear(ViewGroup sceneRoot, View view, TransitionValues values) {

        // A view whose values hold no captured category gives no view data.
        ViewData data = ViewData.inflate(values);
        if (data.type == ViewType.UNKNOWN) {
            return null;
        }

        // Views that are not images use the usual staggered entrance, start delay included.
        if (!(view instanceof ImageView)) {
            return super.onAppear(sceneRoot, view, values);
        }

        // Images that are stagger items are not animated; other images animate without a delay
        if (isStaggerItem(data.type)) {
            return null;
        }

        // The start delay and multiplier are never applied here, so these images start at once
        // with their base duration.
        int animationId = getAnimationId(data, mEndStatistics);

        Animator animator = AnimatorInflater.loadAnimator(sceneRoot.getContext(), animationId);
        animator.setDuration(getStartDuration(data, mEndStatistics));
        animator.setTarget(view);
        // Setting end values without setting alpha to 0 first means the view is not hidden before
        // the animator starts.
        animator.setupEndValues();
        return animator;
    }
}
