/*
 * Turns each touch on the player into a media-controls action. The same events feed a gesture
 * detector that flags flings, and the strategy listens on the event bus for lyrics scrolling and
 * control-background touches. Flags are reset on ACTION_DOWN and read on ACTION_UP, so a gesture's
 * outcome depends on what happened between the two. start must be called before bus events arrive,
 * and stop releases the subscription.
 */
package com.amazon.libretto.nowplaying.presentation;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.core.view.GestureDetectorCompat;

import com.amazon.libretto.event.LyricsScrollEvent;
import com.amazon.libretto.event.MediaControlBackgroundTouchEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * {@link MediaControlsDisplayStrategy} that shows/hides media controls using a small screen logic.
 *
 * On a release of a single tap we show or dismiss the media controls.
 * On a swipe, or while lyrics are being scrolled, we don't show the media controls; if they are
 * already visible we dismiss them.
 *
 */
public class SmallScreenControlsDisplayStrategy extends GestureDetector.SimpleOnGestureListener implements MediaControlsDisplayStrategy {

    private final GestureDetectorCompat mDetector;
    private final EventBus mEventBus;

    private boolean mLyricsAreBeingScrolled = false;
    private boolean mShouldDismissImmediately = false;
    private boolean mLyricsAreBeingScrolledOnGestureStart = false;
    private boolean mIsScrollGesture = false;

    public SmallScreenControlsDisplayStrategy(final Context context, final EventBus eventBus) {
        mDetector = new GestureDetectorCompat(context, this);
        mEventBus = eventBus;
    }

    @Override
    public MediaControlsAction getControlsAction(final MotionEvent event, final boolean areControlsAlreadyVisible) {
        // The detector runs first so that onFling can set mIsScrollGesture before ACTION_UP is
        // examined below.
        mDetector.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Resetting before deciding clears a background touch or fling left over from the
                // previous gesture. It also snapshots lyric scrolling, so scroll events that
                // arrive later in the gesture don't change its outcome.
                resetGestureFlags();
                return getActionDownForControlState(areControlsAlreadyVisible);
            case MotionEvent.ACTION_UP:
                return getActionUpForControlState(areControlsAlreadyVisible);
            default:
                return MediaControlsAction.NONE;
        }
    }

    @Override
    public MediaControlsAction initialState() {
        return MediaControlsAction.NONE;
    }

    @Override
    public void start() {
        // Skips registration when this subscriber is already registered, so repeated start calls
        // are harmless.
        if (mEventBus.isRegistered(this)) {
            return;
        }
        mEventBus.register(this);
    }

    @Override
    public void stop() {
        mEventBus.unregister(this);
    }

    private void resetGestureFlags() {
        mShouldDismissImmediately = false;
        mIsScrollGesture = false;
        mLyricsAreBeingScrolledOnGestureStart = mLyricsAreBeingScrolled;
    }

    private MediaControlsAction getActionDownForControlState(final boolean areControlsAlreadyVisible) {
        if (areControlsAlreadyVisible) {
            return MediaControlsAction.KEEP;
        } else {
            return MediaControlsAction.NONE;
        }
    }

    /**
     * Visible controls always close on release, and they close immediately if the control
     * background was touched during this gesture. Hidden controls open unless the gesture was a
     * fling or began while lyrics were scrolling.
     */
    private MediaControlsAction getActionUpForControlState(final boolean areControlsAlreadyVisible) {

        if (areControlsAlreadyVisible) {
            if (mShouldDismissImmediately) {
                return MediaControlsAction.DISMISS_IMMEDIATE;
            } else {
                return MediaControlsAction.DISMISS;
            }
        } else {
            if (isLyricsInteraction()) {
                return MediaControlsAction.NONE;
            } else {
                return MediaControlsAction.SHOW;
            }
        }
    }

    private boolean isLyricsInteraction() {
        return mLyricsAreBeingScrolledOnGestureStart || mIsScrollGesture;
    }

    @Subscribe
    public void onLyricsScrollChanged(final LyricsScrollEvent lyricsScrollEvent) {
        mLyricsAreBeingScrolled = lyricsScrollEvent.isScrolling();
    }

    @Subscribe
    public void onMediaControlBackgroundTouched(final MediaControlBackgroundTouchEvent mediaControlBackgroundTouchEvent) {
        // This only takes effect if the event is posted after the current gesture's ACTION_DOWN,
        // because resetGestureFlags clears the flag.
        mShouldDismissImmediately = true;
    }

    @Override
    public boolean onFling(final MotionEvent event1, final MotionEvent event2, final float velocityX, final float velocityY) {
        // Marks the gesture as a swipe. The flag is read only at ACTION_UP, and only when the
        // controls are hidden.
        mIsScrollGesture = true;
        return true;
    }

    @Override
    public boolean canHide() {
        return true;
    }

    @Override
    public boolean canHideOnInteraction() {
        return true;
    }
}
