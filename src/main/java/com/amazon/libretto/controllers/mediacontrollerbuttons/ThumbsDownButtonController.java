package com.amazon.libretto.controllers.mediacontrollerbuttons;

import amazon.fluid.widget.ToggleImageButton;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.amazon.libretto.R;
import com.amazon.libretto.alexamediaplayerwrapper.ControlStateMetadata;
import com.amazon.libretto.event.playback.ThumbsDownButtonEvent;

/**
 * One-way rating button that clears thumbs up when pressed; only a "saved" announcement exists
 * because it is never unset by clicking.
 */
public class ThumbsDownButtonController extends CheckableGUIMediaButtonController {

    private final ThumbsUpButtonController mThumbsUpButtonController;
    private String mThumbsDownOnMessage;

    public ThumbsDownButtonController(final Context context,
                                      final ToggleImageButton view,
                                      final ThumbsUpButtonController thumbsUpButtonController) {
        super(context, view);
        mThumbsUpButtonController = thumbsUpButtonController;
    }

    @Override
    protected void setUpAccessibilityStrings(final Resources resources) {
        mThumbsDownOnMessage = resources.getString(R.string
                .content_description_thumbs_down_button_saved);
    }

    @Override
    public void setControlsState(final ControlStateMetadata controlsState) {
        this.setButtonState(controlsState.thumbsDownState);
    }

    @Override
    public void onClick(final View v) {
        // acts as a one way button: once pressed, it stays pressed, and unchecks the
        // thumbs up button, since we can't both thumbs up and thumbs down.

        // uncheck the thumbs up.
        if (mThumbsUpButtonController != null) {
            // Unchecks only the view; no event is posted for thumbs up being cleared.
            mThumbsUpButtonController.setChecked(false);
        }
        // set the thumbs down.
        mButton.setChecked(true);

        // Always posts true, since a click can only set the rating, never clear it.
        mEventBus.post(new ThumbsDownButtonEvent(true));
        mButton.announceForAccessibility(mThumbsDownOnMessage);
    }
}
