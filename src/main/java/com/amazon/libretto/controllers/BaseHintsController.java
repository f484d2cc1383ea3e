/*
 * Abstract base for hint controllers that opts out of NowPlaying animation and lifecycle work:
 * every animator hook returns an empty animator, and bind, pause and resume do nothing, so
 * subclasses need only implement requestHint.
 */
package com.amazon.libretto.controllers;

import android.animation.Animator;
import android.os.Bundle;

import com.amazon.alexamediaplayer.speechmodel.cardrenderer.PlayerInfoDirective;
import com.amazon.libretto.views.BishopAnimators;

/**
 * Base class for hint controllers
 */

public abstract class BaseHintsController extends BaseNowPlayingController {
    /**
     * The inherited control-state handler runs this or the down animator on each controls change,
     * so hint views never animate with the controls.
     */
    @Override
    public Animator getControlsUpAnimator() {
        return BishopAnimators.getEmptyAnimator();
    }

    @Override
    public Animator getControlsDownAnimator() {
        return BishopAnimators.getEmptyAnimator();
    }

    @Override
    public Animator getEnterAnimator() {
        return BishopAnimators.getEmptyAnimator();
    }

    @Override
    public Animator getExitAnimator() {
        return BishopAnimators.getEmptyAnimator();
    }

    @Override
    public Animator getActivityEnterAnimator() {
        return BishopAnimators.getEmptyAnimator();
    }

    @Override
    public Animator getActivityExitAnimator() {
        return BishopAnimators.getEmptyAnimator();
    }

    public abstract void requestHint (PlayerInfoDirective playerInfoDirective);

    /**
     * The bundle is ignored, so onResume below has nothing to rebind.
     */
    @Override
    public void bindData(Bundle bundle) {}

    @Override
    public void onPause() {}

    @Override
    public void onResume() {}
}
