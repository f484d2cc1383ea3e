package com.amazon.libretto.templates;

import android.animation.Animator;

/**
 * Interface that defines animation meta data for an IToggleableController
 */
public interface IToggleableController {

    /**
     * Animators played when the controller is toggled in and out.
     */
    Animator getToggleEnterAnimator();
    Animator getToggleExitAnimator();

}
