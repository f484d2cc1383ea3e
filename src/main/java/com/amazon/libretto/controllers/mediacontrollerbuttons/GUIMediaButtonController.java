package com.amazon.libretto.controllers.mediacontrollerbuttons;

import android.os.Bundle;
import android.view.View;

import com.amazon.alexamediaplayer.speechmodel.cardrenderer.DisplayState;
import com.amazon.libretto.alexamediaplayerwrapper.ControlStateMetadata;

import org.greenrobot.eventbus.EventBus;

/**
 * An owner and controller for a media button. It will handle
 * clicks, set the enabled/disabled state, and respond to state changes set by a
 * {@link ControlStateMetadata}.
 *
 * @param <B> An {@link View} based widget.
 */
public abstract class GUIMediaButtonController<B extends View> implements View.OnClickListener {

    /** The {@link View} this button will own and control. */
    protected final B mButton;

    /** A way to post events to listeners. */
    protected final EventBus mEventBus;

    /**
     * Uses the process-wide default EventBus; the second constructor lets a different bus be
     * injected.
     */
    public GUIMediaButtonController(final B button) {
        this(button, EventBus.getDefault());
    }

    public GUIMediaButtonController(final B button, final EventBus eventBus) {
        mButton = button;
        mEventBus = eventBus;
        // Registers this controller as the sole click listener, replacing any listener set on the
        // view earlier.
        mButton.setOnClickListener(this);
    }

    /**
     * Called to perform an accessibility action on this button.
     *
     * @param action The action to perform.
     * @param arguments Optional action arguments.
     */
    public void performAccessibilityAction(int action, Bundle arguments) {
        mButton.performAccessibilityAction(action, arguments);
    }

    /**
     * Sets the clickable state of this button.
     *
     * @param state True, if this view is clickable.
     */
    public void setClickable(boolean state) {
        mButton.setClickable(state);
    }

    /**
     * Sets the enabled/disabled state of this button.
     *
     * @param state True, if this view is enabled.
     */
    public void setEnabled(boolean state) {
        mButton.setEnabled(state);
    }

    /**
     * Filter the set of {@link DisplayState} to their visual equivalent representation.
     *
     * @param state the current button state.
     */
    public void setButtonState(final DisplayState state) {
        setButtonState(mButton, state);
    }

    /**
     * Static so callers can apply the mapping to any view. Every branch sets all four properties,
     * so the result never depends on the previous state.
     */
    protected static void setButtonState(final View view, final DisplayState state) {
        switch (state) {
            case ENABLED:
                view.setVisibility(View.VISIBLE);
                view.setEnabled(true);
                view.setClickable(true);
                view.setSelected(false);
                break;
            case DISABLED:
                view.setVisibility(View.VISIBLE);
                view.setEnabled(false);
                view.setClickable(false);
                view.setSelected(false);
                break;
            case HIDDEN:
                // INVISIBLE rather than GONE keeps the button's layout space, so neighbouring
                // buttons do not shift when it hides.
                view.setVisibility(View.INVISIBLE);
                view.setEnabled(false);
                view.setClickable(false);
                view.setSelected(false);
                break;
            case SELECTED:
                view.setVisibility(View.VISIBLE);
                view.setEnabled(true);
                view.setClickable(true);
                view.setSelected(true);
                break;
            // Any other DisplayState value is treated the same as HIDDEN.
            default:
                view.setVisibility(View.INVISIBLE);
                view.setEnabled(false);
                view.setClickable(false);
                view.setSelected(false);
        }
    }


    /**
     * Propagate the state of the {@link ControlStateMetadata} to button. If this set of controls
     * contains a control state which is associated with one of the buttons, it should be called
     * for that button.
     *
     * @param controlsState the ControlStateMetadata.
     */
    public abstract void setControlsState(ControlStateMetadata controlsState);

}
