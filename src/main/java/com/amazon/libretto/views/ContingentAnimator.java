package com.amazon.libretto.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;

import java.util.ArrayList;

/**
 * ContingentAnimator is a wrapper for a particular other Animator which provides
 * the ability to conditionally suppress the running of that Animator based on whether
 * or not another Animator on a different view is currently running; this is useful when two animations
 * are run in a predetermined order.
 */
public class ContingentAnimator extends Animator {

    /**
     * This Animator will be used to monitor the state of the target animator to see if it has started
     */
    private Animator targetAnimator = null;

    /**
     * This flag is set to true when the Animator has started, and false whenever it has just finished
     */
    private boolean started;
    private Animator animator;

    /**
     * Tracks start and end through listeners on the wrapped animator, so isStarted reflects that
     * animator rather than this wrapper.
     */
    public ContingentAnimator(Animator animator) {
        animator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animation) {
                started = true;
                dispatchToListeners(false);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                // Only the end callback clears the flag; a cancel without an end callback would
                // leave it set.
                started = false;
                dispatchToListeners(true);
            }
        });

        this.animator = animator;
    }

    public void setInterpolator(TimeInterpolator interpolator) { animator.setInterpolator(interpolator); }

    public long getStartDelay() { return animator.getStartDelay(); }

    public void setStartDelay(long startDelay) { animator.setStartDelay(startDelay); }

    public long getDuration() { return animator.getDuration(); }

    public Animator setDuration(long duration) { return animator.setDuration(duration); }

    public boolean isRunning(){
        return animator.isRunning();
    }

    public boolean isStarted(){
        return started;
    }


    /**
     * Sets the animator which will be used to determine if this animator should start or not
     */
    public void setTargetAnimator(Animator targetAnimator) { this.targetAnimator = targetAnimator; }

    /**
     * Starts this animation, in the event that the target animation is not already running; if the target
     * animation IS running, this will not start this animation.
     */
    public void start() {
        // Skips the wrapped animator while the target reports started; with no target it always
        // starts.
        if(targetAnimator == null || !targetAnimator.isStarted()) {
            animator.start();
        }
    }

    public void cancel() {
        animator.cancel();
    }

    public void end() {
        animator.end();
    }

    private void dispatchToListeners(boolean end) {
        ArrayList<AnimatorListener> listeners = getListeners();
        if (listeners == null) {
            return;
        }
        for (AnimatorListener listener : new ArrayList<AnimatorListener>(listeners)) {
            if (end) {
                listener.onAnimationEnd(this);
            } else {
                listener.onAnimationStart(this);
            }
        }
    }
}
