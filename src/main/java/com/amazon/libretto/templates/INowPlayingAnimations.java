package com.amazon.libretto.templates;

import android.animation.Animator;

/**
 * Animators a now-playing template gives for activity transitions, its own enter and exit, and
 * controls moving up or down.
 */
public interface INowPlayingAnimations {
    /**
     * Get Animator that displays the Template on Activity enter
     * @return Animator representing and drawing the Template on Activity enter
     */
    Animator getActivityEnterAnimator();

    /**
     * Get Animator that plays when an Activity exits
     */
    Animator getActivityExitAnimator();

    /**
     * Get Animator that represents the transition from opaque to transparent (no controls)
     * @return Animator representing the transition from opaque to transparent (no controls)
     */
    Animator getControlsUpAnimator();

    /**
     * Get Animator that represents the transition from transparent (no controls) to opaque (shows controls)
     * @return Animator representing the transition from transparent (no controls) to opaque (shows controls)
     */
    Animator getControlsDownAnimator();

    /**
     * Get Animator that displays the Template
     * @return Animator representing and drawing the Template
     */
    Animator getEnterAnimator();

    /**
     * Gets Animator that removes the Template
     * @return Animator that removes the Template
     */
    Animator getExitAnimator();
}
