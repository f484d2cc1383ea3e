/*
 * Wires the previous-paragraph button: its display state comes from the metadata's
 * previousParagraph field, and a click posts the same PreviousButtonEvent as
 * PreviousButtonController, so receivers cannot tell the two buttons apart by event.
 */
package com.amazon.libretto.controllers.mediacontrollerbuttons;

import android.view.View;
import android.widget.ImageButton;

import com.amazon.libretto.alexamediaplayerwrapper.ControlStateMetadata;
import com.amazon.libretto.event.playback.PreviousButtonEvent;

public class PreviousParagraphButtonController extends GUIMediaButtonController<ImageButton> {

    public PreviousParagraphButtonController(final ImageButton button) {
        super(button);
    }

    @Override
    public void setControlsState(final ControlStateMetadata controlsState) {
        this.setButtonState(controlsState.previousParagraph);
    }

    @Override
    public void onClick(final View v) {
        mEventBus.post(new PreviousButtonEvent());
    }
}
