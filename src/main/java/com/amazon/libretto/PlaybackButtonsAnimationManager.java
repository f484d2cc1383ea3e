package com.amazon.libretto;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.amazon.alexamediaplayer.speechmodel.cardrenderer.DisplayState;
import com.amazon.libretto.alexamediaplayerwrapper.ControlStateMetadata;
import com.amazon.libretto.common.DeviceTypeUtil;
import com.amazon.libretto.common.LogUtil;

/**
 * Manages moving playback buttons on tablet devices
 */
public class PlaybackButtonsAnimationManager implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Slides the previous, play and next button group between its laid out left position and the
     * screen center on tablets; on other devices every call is a no-op.
     */
    private static final String TAG = LogUtil.forClass(PlaybackButtonsAnimationManager.class);
    /**
     * First placement jumps instantly; later ones animate.
     */
    private boolean mFirstControlsLayout = true;
    private boolean mShouldMoveControls = false;
    /**
     * Positions measured in onGlobalLayout are unusable until this is set.
     */
    private boolean mGlobalLayoutFinished = false;

    private ObjectAnimator mPlaybackControlsTranslationAnimator;

    private Context mContext;
    private RelativeLayout mPreviousPlayNextButtons;
    private float mLeftAlignedButtonsX;
    private float mCenteredButtonsX;
    private ControlStateMetadata mPlayerControlStates;
    private boolean mIsTablet;

    /**
     * Creates a new PlaybackButtonsAnimationManager for tablet devices.
     * @param context
     * @param previousPlayNextButtons The previous, play/pause, and next buttons of the player
     * @param playbackControlsTranslationAnimator Animator to translate the playback buttons
     * @param playerControlStates The {@link ControlStateMetadata} that should be used for
     *                            determining the initial positions.
     */
    public PlaybackButtonsAnimationManager(Context context, RelativeLayout previousPlayNextButtons,
                                           ObjectAnimator playbackControlsTranslationAnimator,
                                           ControlStateMetadata playerControlStates) {
        mContext = context;
        mIsTablet = DeviceTypeUtil.isTablet(mContext);
        // On non-tablets the buttons and animator are never stored, so the other methods must
        // check mIsTablet before touching them.
        if (!mIsTablet) {
            return;
        }

        mPreviousPlayNextButtons = previousPlayNextButtons;
        mPlaybackControlsTranslationAnimator = playbackControlsTranslationAnimator;
        mPlaybackControlsTranslationAnimator.setTarget(mPreviousPlayNextButtons);

        mPlayerControlStates = playerControlStates;
    }

    @Override
    public void onGlobalLayout() {
        // Taken as the left aligned baseline, so this must run while the buttons are still at
        // their untranslated position.
        mLeftAlignedButtonsX = getPreviousPlayNextButtonsX();
        Log.d(TAG, String.format("X coordinate of left aligned buttons: %f", mLeftAlignedButtonsX));
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        // Centered X is half the leftover screen width; for a 1280 wide screen and 400 wide
        // buttons it is 440.
        mCenteredButtonsX =
                (screenSize.x - mPreviousPlayNextButtons.getWidth()) / 2.0F;
        Log.d(TAG, String.format("X coordinate of centered buttons: %f", mCenteredButtonsX));
        mGlobalLayoutFinished = true;

        // Completes a move requested before layout had finished.
        if (mShouldMoveControls) {
            moveButtonsInternal(mPlayerControlStates);
            mShouldMoveControls = false;
        }

        // One-shot listener: it removes itself so positions are measured only once.
        mPreviousPlayNextButtons.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    /**
     * Move playback buttons to the correct position, animated
     */
    public void moveButtons(final ControlStateMetadata playerControlStates) {
        if (!mIsTablet) {
            Log.d(TAG, "Not moving playback buttons on non-tablet device");
            return;
        }
        // Defers the move until measurements exist; the latest states are kept in
        // mPlayerControlStates for the deferred move.
        if (!mGlobalLayoutFinished) {
            Log.d(TAG, "Global layout not finished");
            mPlayerControlStates = playerControlStates;
            mShouldMoveControls = true;
            mPreviousPlayNextButtons.getViewTreeObserver().addOnGlobalLayoutListener(this);
        } else {
            moveButtonsInternal(playerControlStates);
        }
    }

    /**
     * For use once we know it's time to start moving controls and the global layout has finished.
     * Determines animation time and whether to call for a move to the center or a move to the left.
     * @param playerControlStates The {@link ControlStateMetadata} that should be used for
     *                            determining the initial positions.
     */
    private void moveButtonsInternal(final ControlStateMetadata playerControlStates) {
        if (!mGlobalLayoutFinished) {
            Log.d(TAG, "Not moving playback buttons, global layout not finished");
            return;
        }
        if (mFirstControlsLayout) { // Layout instantaneously for first layout, animate the other times
            Log.d(TAG, "First time laying out controls, placing instantly");
            // Duration 0 places the buttons with no visible motion.
            mPlaybackControlsTranslationAnimator.setDuration(0);
        } else {
            // Later moves animate over 333 milliseconds.
            mPlaybackControlsTranslationAnimator.setDuration(333);
        }

        if (shouldMoveToCenter(playerControlStates)) {
            Log.d(TAG, "Moving controls to center of screen");
            // Translation is relative to the laid out position, so centering is the difference of
            // the two X values, and 0 returns to the left.
            mPlaybackControlsTranslationAnimator.setFloatValues(mCenteredButtonsX - mLeftAlignedButtonsX);
            mPlaybackControlsTranslationAnimator.start();
        } else if (shouldMoveToLeft(playerControlStates)) {
            Log.d(TAG, "Moving controls to left of screen");
            mPlaybackControlsTranslationAnimator.setFloatValues(0);
            mPlaybackControlsTranslationAnimator.start();
        }

        // Cleared even when no move happened, so any later move animates.
        mFirstControlsLayout = false;
    }

    /**
     * Controls should be centered if:
     * 1. The device is not in landscape mode.
     * 2. The previous/play/next buttons are left aligned.
     * 3. The right aligned controls (lyrics, repeat, thumbs, shuffle, cc) are not visible.
     *
     * @param playerControlStates The {@link ControlStateMetadata} that should be used for
     *                            determining the current positions.
     * @return whether the playback controls should be centered
     */
    private boolean shouldMoveToCenter(final ControlStateMetadata playerControlStates) {
        final boolean isLandscape = mContext.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            return false;
        }

        // Exact float equality against the cached positions; a button group caught mid-animation
        // matches neither, so no move starts.
        final boolean previousPlayNextButtonsLeftAligned =
                getPreviousPlayNextButtonsX() == mLeftAlignedButtonsX;
        return previousPlayNextButtonsLeftAligned &&
                !rightAlignedControlsAreVisible(playerControlStates);
    }

    /**
     * Controls should be left aligned if:
     * 1. The previous/play/next buttons are centered.
     * 2. The right aligned controls (lyrics, repeat, thumbs, shuffle, cc) are visible.
     *
     * @param playerControlStates The {@link ControlStateMetadata} that should be used for
     *                            determining the current positions.
     * @return whether the playback controls should be aligned to the left of the screen
     */
    private boolean shouldMoveToLeft(final ControlStateMetadata playerControlStates) {
        final boolean previousPlayNextButtonsCentered =
                getPreviousPlayNextButtonsX() == mCenteredButtonsX;
        return previousPlayNextButtonsCentered && rightAlignedControlsAreVisible(playerControlStates);
    }

    private float getPreviousPlayNextButtonsX() {
        int[] buttonsLocation = new int[2];
        mPreviousPlayNextButtons.getLocationOnScreen(buttonsLocation);
        // Screen X is an int location widened to float for comparison with the cached positions.
        return buttonsLocation[0];
    }

    private static boolean rightAlignedControlsAreVisible(ControlStateMetadata playerControlStates) {
        boolean rightAlignedControlsAreVisible = false;
        // Null states count as no right aligned controls, which favors centering.
        if (playerControlStates != null) {
            rightAlignedControlsAreVisible = isEnabledOrSelected(playerControlStates.lyricsState)
                    || isEnabledOrSelected(playerControlStates.repeatState)
                    || isEnabledOrSelected(playerControlStates.thumbsDownState)
                    || isEnabledOrSelected(playerControlStates.thumbsUpState)
                    || isEnabledOrSelected(playerControlStates.shuffleState)
                    || isEnabledOrSelected(playerControlStates.closedCaptions);
        }
        Log.d(TAG, String.format("Right aligned controls are visible: %b", rightAlignedControlsAreVisible));
        return rightAlignedControlsAreVisible;
    }

    private static boolean isEnabledOrSelected(final DisplayState displayState) {
        // Only ENABLED and SELECTED count as visible; any other state or null does not.
        return displayState == DisplayState.ENABLED || displayState == DisplayState.SELECTED;
    }
}
