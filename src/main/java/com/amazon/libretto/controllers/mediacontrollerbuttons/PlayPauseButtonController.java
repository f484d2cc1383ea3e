/*
 * Drives the play/pause toggle. Unlike the other checkable controllers, it applies display states
 * without touching the checked state, which callers set through setChecked. The content
 * description follows the checked state: when the button is checked, the pause message is read. A
 * click posts PlayButtonEvent when the button is checked and PauseButtonEvent otherwise. An
 * accessibility delegate keeps screen readers from re-reading the button while it holds
 * accessibility focus.
 */
package com.amazon.libretto.controllers.mediacontrollerbuttons;

import amazon.fluid.widget.ToggleImageButton;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.amazon.alexamediaplayer.speechmodel.cardrenderer.DisplayState;
import com.amazon.libretto.R;
import com.amazon.libretto.alexamediaplayerwrapper.ControlStateMetadata;
import com.amazon.libretto.event.playback.PauseButtonEvent;
import com.amazon.libretto.event.playback.PlayButtonEvent;

public class PlayPauseButtonController extends CheckableGUIMediaButtonController
    implements ToggleImageButton.OnCheckedChangeListener {

    private String mPlayMessage;
    private String mPauseMessage;
    private boolean mIsPlaying;

    public PlayPauseButtonController(final Context context, final ToggleImageButton button) {
        super(context, button);
        button.setOnCheckedChangeListener(this);
        button.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
                // Drops only window-content-changed events while the host has accessibility focus;
                // all other events, and content changes while the host is unfocused, go to the
                // default handling.
                if (host.isAccessibilityFocused() &&
                        event.getEventType() == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED) {
                    // swallow content-change events for the play button while it has focus.
                } else {
                    super.sendAccessibilityEventUnchecked(host, event);
                }
            }
        });
    }

    protected void setUpAccessibilityStrings(final Resources resources) {
        mPauseMessage = resources.getString(R.string.content_description_pause_button);
        mPlayMessage = resources.getString(R.string.content_description_play_button);
    }


    @Override
    public void setControlsState(final ControlStateMetadata controlsState) {
        setButtonState(controlsState.playPauseState);
    }

    /**
     * Calls the static helper instead of super, which bypasses the checked sync in
     * CheckableGUIMediaButtonController. A SELECTED state therefore only marks the view selected,
     * and playback state is never derived from display state.
     */
    @Override
    public void setButtonState(final DisplayState state) {
        GUIMediaButtonController.setButtonState(mButton, state);
    }

    @Override
    public void onCheckedChanged(final ToggleImageButton view, final boolean isChecked) {
        if (isChecked) {
            mButton.setContentDescription(mPauseMessage);
        } else {
            mButton.setContentDescription(mPlayMessage);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        mButton.setChecked(checked);
        if (checked) {
            mButton.setContentDescription(mPauseMessage);
        } else {
            mButton.setContentDescription(mPlayMessage);
        }
    }

    @Override
    public void onClick(final View v) {
        mIsPlaying = mButton.isChecked();
        if(mIsPlaying){
            mEventBus.post(new PlayButtonEvent());
        } else {
            mEventBus.post(new PauseButtonEvent());
        }
    }
}
