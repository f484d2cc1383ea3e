/*
 * Wires the next-paragraph button: its display state comes from the metadata's nextParagraph
 * field, and a click posts the same NextButtonEvent as NextButtonController, so receivers cannot
 * tell the two apart by event.
 */
package com.amazon.libretto.controllers.mediacontrollerbuttons;

import android.view.View;
import android.widget.ImageButton;

import com.amazon.libretto.alexamediaplayerwrapper.ControlStateMetadata;
import com.amazon.libretto.event.playback.NextButtonEvent;

public class NextParagraphButtonController extends GUIMediaButtonController<ImageButton> {
    
    public NextParagraphButtonController(final ImageButton button) {
        super(button);
    }

    @Override
    public void setControlsState(final ControlStateMetadata controlsState) {
        this.setButtonState(controlsState.nextParagraph);
    }

    @Override
    public void onClick(final View v) {
        mEventBus.post(new NextButtonEvent());
    }
}
