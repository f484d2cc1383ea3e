/*
 * Drives the shuffle toggle. The shuffleState from each metadata update sets visibility and,
 * through CheckableGUIMediaButtonController, checks the button only when the state is SELECTED. A
 * click posts a ShuffleButtonEvent carrying the checked state at that moment, then announces the
 * shuffle-on or shuffle-off message.
 */
package com.amazon.libretto.controllers.mediacontrollerbuttons;

import amazon.fluid.widget.ToggleImageButton;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.amazon.libretto.R;
import com.amazon.libretto.alexamediaplayerwrapper.ControlStateMetadata;
import com.amazon.libretto.event.playback.ShuffleButtonEvent;

public class ShuffleButtonController extends CheckableGUIMediaButtonController {

    /**
     * Loaded by setUpAccessibilityStrings during the superclass constructor; adding an initializer
     * here would reset them after they are loaded.
     */
    private String mShuffleOnMessage;
    private String mShuffleOffMessage;

    public ShuffleButtonController(Context context, ToggleImageButton button) {
        super(context, button);
    }

    @Override
    protected void setUpAccessibilityStrings(final Resources resources) {
        mShuffleOnMessage = resources.getString(R.string.content_description_shuffle_button_on);
        mShuffleOffMessage = resources.getString(R.string.content_description_shuffle_button_off);
    }

    @Override
    public void setControlsState(ControlStateMetadata controlsState) {
        setButtonState(controlsState.shuffleState);
    }

    @Override
    public void onClick(View v) {
        mEventBus.post(new ShuffleButtonEvent(mButton.isChecked()));

        if (mButton.isChecked()) {
            mButton.announceForAccessibility(mShuffleOnMessage);
        } else {
            mButton.announceForAccessibility(mShuffleOffMessage);
        }
    }
}
