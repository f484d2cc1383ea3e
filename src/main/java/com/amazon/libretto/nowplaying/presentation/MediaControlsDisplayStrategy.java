/*
 * Policy contract deciding the first controls action, the action for each touch, whether controls
 * may be hidden, and start/stop hooks.
 */
package com.amazon.libretto.nowplaying.presentation;

import android.view.MotionEvent;

public interface MediaControlsDisplayStrategy {

    MediaControlsAction initialState();

    MediaControlsAction getControlsAction(MotionEvent event, boolean controlsVisible);

    boolean canHide();

    boolean canHideOnInteraction();

    void start();

    void stop();
}
