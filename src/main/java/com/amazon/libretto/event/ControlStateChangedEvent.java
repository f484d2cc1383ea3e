/*
 * Immutable event reporting whether controls are up and whether an end state should be applied;
 * the one-argument constructor leaves the end-state flag false.
 */
package com.amazon.libretto.event;

public class ControlStateChangedEvent {

    private final boolean mControlsUp;
    private final boolean mApplyEndState;

    public ControlStateChangedEvent(boolean controlsUp) {
        this(controlsUp, false);
    }

    public ControlStateChangedEvent(boolean controlsUp, boolean applyEndState) {
        mControlsUp = controlsUp;
        mApplyEndState = applyEndState;
    }

    public boolean areControlsUp() {
        return mControlsUp;
    }

    public boolean shouldApplyEndState() {
        return mApplyEndState;
    }
}
