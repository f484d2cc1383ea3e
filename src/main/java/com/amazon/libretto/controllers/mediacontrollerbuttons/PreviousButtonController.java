/*
 * Wires the previous-track button: metadata updates apply previousState through the base
 * display-state mapping, and each click posts a PreviousButtonEvent with no payload.
 */
package com.amazon.libretto.controllers.mediacontrollerbuttons;

import android.view.View;
import android.widget.ImageButton;

import com.amazon.libretto.alexamediaplayerwrapper.ControlStateMetadata;
import com.amazon.libretto.event.playback.PreviousButtonEvent;

public class PreviousButtonController extends GUIMediaButtonController<ImageButton> {

    public PreviousButtonController(final ImageButton button) {
        super(button);
    }

    @Override
    public void setControlsState(final ControlStateMetadata controlsState) {
        this.setButtonState(controlsState.previousState);
    }

    @Override
    public void onClick(final View v) {
        mEventBus.post(new PreviousButtonEvent());
    }
}
