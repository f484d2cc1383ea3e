/*
 * Drives the thumbs-up button as a one-way control. Its display state comes from thumbsUpState,
 * and a click checks the button, posts ThumbsUpButtonEvent(true) and announces the saved message.
 * Only a metadata update or an outside setChecked call, such as the one ThumbsDownButtonController
 * makes, can uncheck it.
 */
package com.amazon.libretto.controllers.mediacontrollerbuttons;

import amazon.fluid.widget.ToggleImageButton;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.amazon.libretto.R;
import com.amazon.libretto.alexamediaplayerwrapper.ControlStateMetadata;
import com.amazon.libretto.event.playback.ThumbsUpButtonEvent;

public class ThumbsUpButtonController extends CheckableGUIMediaButtonController {

    private String mThumbsUpOnMessage;

    public ThumbsUpButtonController(final Context context, final ToggleImageButton view) {
        super(context, view);
    }

    @Override
    protected void setUpAccessibilityStrings(final Resources resources) {
        mThumbsUpOnMessage = resources.getString(R.string.content_description_thumbs_up_button_saved);
    }

    @Override
    public void setControlsState(final ControlStateMetadata controlsState) {
        this.setButtonState(controlsState.thumbsUpState);
    }

    @Override
    public void onClick(final View v) {
        // acts as a one way button: once pressed, it stays pressed.

        mButton.setChecked(true);

        // The event always carries true, so a repeated click sends the same rating again rather
        // than clearing it.
        mEventBus.post(new ThumbsUpButtonEvent(true));
        mButton.announceForAccessibility(mThumbsUpOnMessage);
    }

}
