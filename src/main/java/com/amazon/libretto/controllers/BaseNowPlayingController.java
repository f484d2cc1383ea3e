package com.amazon.libretto.controllers;

import android.animation.Animator;

import com.amazon.libretto.event.ControlStateChangedEvent;
import com.amazon.libretto.templates.INowPlayingAnimations;
import com.amazon.libretto.views.BishopAnimators;

import org.greenrobot.eventbus.Subscribe;

/**
 * All controller classes for NowPlaying will extend from this class. It implements
 * INowPlayingAnimations and handles control state changes.
 */
public abstract class BaseNowPlayingController
    implements IControllerLifecycle, ICustomAnimatorForController, INowPlayingAnimations {
    protected boolean mControlsUp;
    protected ICustomAnimatorProvider mCustomAnimatorProvider;

    private Animator mLastControlsAnimator;

    /**
     * Set the class which provides/generates custom animators for the controllers.
     * @param customAnimatorProvider Class which provides/generates custom animators for the
     *                               controller classes.
     */
    public void setCustomAnimatorProvider(ICustomAnimatorProvider customAnimatorProvider) {
        mCustomAnimatorProvider = customAnimatorProvider;
    }

    /**
     * Sticky, so a controller registering late still receives the most recent control state.
     */
    @Subscribe(sticky = true)
    public void updateControlStateEvent(ControlStateChangedEvent currentState) {
        // Repeated events with an unchanged state are ignored unless the end state is to be
        // applied directly.
        if (mControlsUp == currentState.areControlsUp() && !currentState.shouldApplyEndState()) {
            // Don't run the animation again if you're already there unless you're changing which
            // state you're in.
            return;
        }

        mControlsUp = currentState.areControlsUp();
        // The previous animation is canceled before a new one starts so two control animations
        // never run on the same views at once.
        BishopAnimators.cancelAnimator(mLastControlsAnimator);
        mLastControlsAnimator = mControlsUp ? getControlsUpAnimator() : getControlsDownAnimator();
        BishopAnimators.runControlStateChangeAnimation(mLastControlsAnimator, currentState.shouldApplyEndState());
    }
}
