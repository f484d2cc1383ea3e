/*
 * Display strategy that answers SHOW for every touch and for the initial state, and forbids
 * hiding. It keeps no state, so start and stop have nothing to do.
 */
package com.amazon.libretto.nowplaying.presentation;

import android.view.MotionEvent;

/**
 * {@link MediaControlsDisplayStrategy} that keeps media controls always visible on the screen.
 *
 */

public class AlwaysUpControlsDisplayStrategy implements MediaControlsDisplayStrategy {
    @Override
    public MediaControlsAction getControlsAction(final MotionEvent event, final boolean areControlsAlreadyVisible) {
        return MediaControlsAction.SHOW;
    }

    @Override
    public MediaControlsAction initialState() {
        return MediaControlsAction.SHOW;
    }

    @Override
    public boolean canHide() {
        // Both hide checks return false, in line with the constant SHOW answers above.
        return false;
    }

    @Override
    public boolean canHideOnInteraction() {
        return false;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }
}
