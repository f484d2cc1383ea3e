/*
 * Connects the jump-back button to a SkipHandler. Metadata updates show, disable or hide it
 * through jumpBack30State, which is read with no null check on the metadata. Each click calls
 * handleSkipBack directly instead of posting to the event bus.
 */
package com.amazon.libretto.controllers.mediacontrollerbuttons;

import android.view.View;
import android.widget.ImageButton;

import com.amazon.libretto.alexamediaplayerwrapper.ControlStateMetadata;
import com.amazon.libretto.controllers.SkipHandler;

public class JumpBackwardButtonController extends GUIMediaButtonController<ImageButton> {

    private final SkipHandler mSkipHandler;

    public JumpBackwardButtonController(final ImageButton button, final SkipHandler skipHandler) {
        super(button);
        mSkipHandler = skipHandler;
    }

    @Override
    public void setControlsState(final ControlStateMetadata controlsState) {
        this.setButtonState(controlsState.jumpBack30State);
    }

    @Override
    public void onClick(final View v) {
        mSkipHandler.handleSkipBack();
    }
}
