/*
 * Touch-driven controls policy: the controls start with no action (NONE), and each touch is mapped
 * from its action code and the current visibility. A press keeps visible controls as they are, and
 * a release toggles them, dismissing visible controls or showing hidden ones; any other action,
 * such as ACTION_MOVE, gives NONE.
 */
package com.amazon.libretto.nowplaying.presentation;

import android.view.MotionEvent;

public class DefaultControlsDisplayStrategy implements MediaControlsDisplayStrategy {
    @Override
    public MediaControlsAction initialState() {
        return MediaControlsAction.NONE;
    }

    @Override
    public MediaControlsAction getControlsAction(MotionEvent event, boolean controlsVisible) {
        // Only the action code is read, so touch coordinates and pointer count have no effect.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return getActionDownForControlState(controlsVisible);
            case MotionEvent.ACTION_UP:
                return getActionUpForControlState(controlsVisible);
            default:
                return MediaControlsAction.NONE;
        }
    }

    private MediaControlsAction getActionDownForControlState(boolean controlsVisible) {
        if (controlsVisible) {
            return MediaControlsAction.KEEP;
        } else {
            return MediaControlsAction.NONE;
        }
    }

    /**
     * Example: a tap on hidden controls gives NONE on ACTION_DOWN, then SHOW here on ACTION_UP.
     */
    private MediaControlsAction getActionUpForControlState(boolean controlsVisible) {
        if (controlsVisible) {
            return MediaControlsAction.DISMISS;
        } else {
            return MediaControlsAction.SHOW;
        }
    }

    @Override
    public boolean canHide() {
        return true;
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
