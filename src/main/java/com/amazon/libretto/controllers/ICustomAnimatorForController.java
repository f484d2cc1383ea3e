/*
 * Defines how an outside provider can replace a controller's controls up and down animators; it
 * receives the views to animate and which controller, HINTS or SEEK_BAR, is asking.
 */
package com.amazon.libretto.controllers;

import android.animation.Animator;
import android.view.View;

import com.google.common.collect.ImmutableCollection;

public interface ICustomAnimatorForController {
    enum ControllerType {
        HINTS,
        SEEK_BAR
    }

    interface ICustomAnimatorProvider {
        Animator applyControlsUpAnimator(ImmutableCollection<View> visibleViews, ControllerType controllerType);
        Animator applyControlsDownAnimator(ImmutableCollection<View> visibleViews, ControllerType controllerType);
    }
}
