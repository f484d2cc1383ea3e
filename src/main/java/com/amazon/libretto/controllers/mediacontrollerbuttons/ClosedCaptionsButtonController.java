/*
 * Drives the closed-captions toggle. Each ControlStateMetadata update goes through
 * getDisplayState, which combines the metadata's closedCaptions field, a caller-set support flag
 * and the system captioning setting. The inherited setButtonState then applies the result and also
 * syncs the checked state. A click posts a ClosedCaptionsToggleEvent carrying the button's checked
 * state, then announces the matching on or off message for accessibility.
 */
package com.amazon.libretto.controllers.mediacontrollerbuttons;

import amazon.fluid.widget.ToggleImageButton;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.accessibility.CaptioningManager;

import com.amazon.alexamediaplayer.speechmodel.cardrenderer.DisplayState;
import com.amazon.libretto.R;
import com.amazon.libretto.alexamediaplayerwrapper.ControlStateMetadata;
import com.amazon.libretto.event.playback.ClosedCaptionsToggleEvent;

public class ClosedCaptionsButtonController extends CheckableGUIMediaButtonController {
    private static final String TAG = "ClosedCaptionsButtonController";
    private CaptioningManager mCaptioningManager;
    private boolean mClosedCaptionsButtonSupported = true;

    /**
     * Filled by setUpAccessibilityStrings while the superclass constructor runs, before this
     * class's field initializers run; giving these fields an initializer would overwrite the
     * loaded strings.
     */
    private String mClosedCaptionsOnMessage;
    private String mClosedCaptionsOffMessage;

    public ClosedCaptionsButtonController(final Context context, final ToggleImageButton
            button) {
        super(context, button);
        mCaptioningManager = (CaptioningManager) context.getSystemService(Context
                .CAPTIONING_SERVICE);
    }

    @Override
    protected void setUpAccessibilityStrings(final Resources resources) {
        mClosedCaptionsOnMessage = resources.getString(R.string
                .content_description_closed_captions_on);
        mClosedCaptionsOffMessage = resources.getString(R.string
                .content_description_closed_captions_off);
    }

    public void setClosedCaptionsButtonSupported(boolean closedCaptionsButtonSupported) {
        mClosedCaptionsButtonSupported = closedCaptionsButtonSupported;
    }

    /**
     * The checks run in order and the first one that matches wins. For example, metadata with
     * closedCaptions ENABLED and system captioning turned on yields SELECTED, which checks the
     * button, while captioning turned off yields ENABLED, which unchecks it.
     */
    DisplayState getDisplayState(ControlStateMetadata state) {
        if (mCaptioningManager == null) {
            return DisplayState.HIDDEN;
        }
        if (state == null) {
            return DisplayState.HIDDEN;
        }
        if (!mClosedCaptionsButtonSupported || !DisplayState.ENABLED.equals(state.closedCaptions)) {
            return DisplayState.HIDDEN;
        }
        if (mCaptioningManager.isEnabled()) {
            return DisplayState.SELECTED;
        }
        return DisplayState.ENABLED;
    }

    @Override
    public void setControlsState(final ControlStateMetadata controlsState) {
        this.setButtonState(getDisplayState(controlsState));
    }


    @Override
    public void onClick(final View v) {
        mEventBus.post(new ClosedCaptionsToggleEvent(mButton.isChecked(), false));

        if (mButton.isChecked()) {
            mButton.announceForAccessibility(mClosedCaptionsOnMessage);

        } else {
            mButton.announceForAccessibility(mClosedCaptionsOffMessage);
        }
    }


}
