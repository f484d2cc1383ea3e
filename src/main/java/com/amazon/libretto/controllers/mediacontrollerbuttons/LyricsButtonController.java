/*
 * Drives the lyrics toggle button: a SELECTED display state is mirrored into its checked state,
 * and each click posts a LyricsButtonEvent with the checked state, followed by an accessibility
 * announcement. On devices that DeviceTypeUtil reports as Rook, a UserSeekingEvent with seeking
 * true hides the button and blocks metadata updates until a seeking-false event arrives. The
 * button then stays hidden until the next setControlsState call.
 */
package com.amazon.libretto.controllers.mediacontrollerbuttons;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Checkable;
import android.widget.ToggleButton;

import com.amazon.alexamediaplayer.speechmodel.cardrenderer.DisplayState;
import com.amazon.libretto.R;
import com.amazon.libretto.alexamediaplayerwrapper.ControlStateMetadata;
import com.amazon.libretto.common.DeviceTypeUtil;
import com.amazon.libretto.event.UserSeekingEvent;
import com.amazon.libretto.event.playback.LyricsButtonEvent;

import org.greenrobot.eventbus.Subscribe;

public class LyricsButtonController extends GUIMediaButtonController<ToggleButton> implements
        Checkable {

    /**
     * Changed only when onUserSeekStartedEvent is invoked, so the seek gating depends on this
     * controller receiving UserSeekingEvent.
     */
    private boolean mIsUserSeeking;
    private boolean mIsRook;
    private String mLyricsOnMessage;
    private String mLyricsOffMessage;

    public LyricsButtonController(final Context context, final ToggleButton button) {
        super(button);
        setUpAccessibilityStrings(context.getResources());
        mIsRook = DeviceTypeUtil.isRookDevice(context);
    }

    protected void setUpAccessibilityStrings(final Resources resources) {
        mLyricsOnMessage = resources.getString(R.string.content_description_lyrics_toggle_button_on);
        mLyricsOffMessage = resources.getString(R.string
                .content_description_lyrics_toggle_button_off);
    }

    @Override
    public void setControlsState(final ControlStateMetadata controlsState) {
        // On Rook devices the button stays hidden while the user is seeking.
        if ((!mIsRook || !mIsUserSeeking) ) {
            setButtonState(controlsState.lyricsState);
        }
    }

    @Subscribe
    public void onUserSeekStartedEvent(UserSeekingEvent event) {
        if (event.isUserSeeking()) {
            mIsUserSeeking = true;
            // Hide lyrics when seeking occurs.
            if (mIsRook) {
                setButtonState(DisplayState.HIDDEN);
            }
        } else {
            mIsUserSeeking = false;
        }
    }


    @Override
    public void onClick(final View v) {

        // The event carries the checked state read at click time, so the receiver gets whatever
        // state the toggle holds when this listener runs.
        mEventBus.post(new LyricsButtonEvent(mButton.isChecked()));

        if (mButton.isChecked()) {
            mButton.announceForAccessibility(mLyricsOnMessage);
        } else {
            mButton.announceForAccessibility(mLyricsOffMessage);
        }
    }

    /**
     * Applies visibility, enabled and clickable through the base class, then forces the checked
     * state to match. SELECTED checks the button and every other state unchecks it; the guards
     * skip setChecked when the value already matches.
     */
    @Override
    public void setButtonState(final DisplayState state) {
        super.setButtonState(state);
        switch (state) {
            case SELECTED:
                if (!mButton.isChecked()) {
                    mButton.setChecked(true);
                }
                break;
            default:
                if (mButton.isChecked()) {
                    mButton.setChecked(false);
                }
                break;
        }
    }

    @Override
    public void setChecked(boolean checked) {
        mButton.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return mButton.isChecked();
    }

    @Override
    public void toggle() {
    }
}
