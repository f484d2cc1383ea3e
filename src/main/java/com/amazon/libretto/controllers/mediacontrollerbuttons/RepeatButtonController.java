/*
 * Drives the repeat toggle. The repeatState from each metadata update sets visibility and, through
 * CheckableGUIMediaButtonController, checks the button only when the state is SELECTED. A click
 * posts a RepeatButtonEvent carrying the checked state at that moment, then announces the
 * repeat-on or repeat-off message.
 */
package com.amazon.libretto.controllers.mediacontrollerbuttons;

import amazon.fluid.widget.ToggleImageButton;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.amazon.libretto.R;
import com.amazon.libretto.alexamediaplayerwrapper.ControlStateMetadata;
import com.amazon.libretto.event.playback.RepeatButtonEvent;

public class RepeatButtonController extends CheckableGUIMediaButtonController {

    /**
     * Loaded by setUpAccessibilityStrings during the superclass constructor; adding an initializer
     * here would reset them after they are loaded.
     */
    private String mRepeatOnMessage;
    private String mRepeatOffMessage;

    public RepeatButtonController(Context context, ToggleImageButton button) {
        super(context, button);
    }

    @Override
    protected void setUpAccessibilityStrings(final Resources resources) {
        mRepeatOnMessage = resources.getString(R.string.content_description_repeat_button_on);
        mRepeatOffMessage = resources.getString(R.string.content_description_repeat_button_off);
    }

    @Override
    public void setControlsState(ControlStateMetadata controlsState) {
        this.setButtonState(controlsState.repeatState);
    }

    @Override
    public void onClick(View v) {
        mEventBus.post(new RepeatButtonEvent(mButton.isChecked()));

        if (mButton.isChecked()) {
            mButton.announceForAccessibility(mRepeatOnMessage);
        } else {
            mButton.announceForAccessibility(mRepeatOffMessage);
        }
    }
}
