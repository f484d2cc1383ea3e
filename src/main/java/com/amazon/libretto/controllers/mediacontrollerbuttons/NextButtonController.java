/*
 * Wires the next-track button: metadata updates apply nextState through the base display-state
 * mapping, and each click posts a NextButtonEvent with no payload.
 */
package com.amazon.libretto.controllers.mediacontrollerbuttons;

import android.view.View;
import android.widget.ImageButton;

import com.amazon.libretto.alexamediaplayerwrapper.ControlStateMetadata;
import com.amazon.libretto.event.playback.NextButtonEvent;

public class NextButtonController extends GUIMediaButtonController<ImageButton> {

    public NextButtonController(final ImageButton button) {
        super(button);
    }

    @Override
    public void setControlsState(final ControlStateMetadata controlsState) {
        this.setButtonState(controlsState.nextState);
    }

    @Override
    public void onClick(final View v) {
        mEventBus.post(new NextButtonEvent());
    }
}
