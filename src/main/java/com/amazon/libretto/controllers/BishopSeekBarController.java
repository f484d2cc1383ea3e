/*
 * Drives the now-playing progress area, switching between a draggable seek bar and a plain
 * progress bar according to sticky event-bus events. A progress info event chooses which handler
 * is current, or none, which hides both. Later player-state and playback-progress events go only
 * to that current handler. Events may arrive in any order, so choosing a handler also replays the
 * sticky player-state and playback-progress events to bring the new view up to date. Controls-up
 * and controls-down animators come from the current handler, optionally run together with a custom
 * provider's animator, and their listeners push the controls-up flag back into the handler.
 */
package com.amazon.libretto.controllers;

import amazon.fluid.motion.SoftStagger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amazon.alexamediaplayer.speechmodel.cardrenderer.Progress;
import com.amazon.libretto.R;
import com.amazon.libretto.common.LogUtil;
import com.amazon.libretto.event.PlaybackProgressUpdateEvent;
import com.amazon.libretto.event.PlayerInfoChangeEvents;
import com.amazon.libretto.event.PlayerStateChangedEvent;
import com.amazon.libretto.views.BishopAnimators;
import com.google.common.collect.ImmutableSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BishopSeekBarController extends BaseNowPlayingController {
    private final static String TAG = LogUtil.forClass(BishopSeekBarController.class);

    private final Context mContext;
    private final View mContainer;
    /**
     * Handler that currently owns the progress display: the seek bar handler, the progress bar
     * handler, or null when progress is hidden; every forwarded event and every animator lookup
     * goes through it.
     */
    private ProgressViewHandler mCurrentProgressViewHandler;
    private SeekBarHandler mSeekBarHandler;
    private ProgressBarHandler mProgressBarHandler;

    /**
     * Whether the current progress view handler has already received a playback progress update.
     */
    private boolean mIsPlaybackProgressSet;

    /**
     * Read from the is_rook boolean resource; it selects the touch listener and is passed on to
     * the seek bar handler.
     */
    private boolean mIsRook;

    /**
     * Single-element set holding the outer container, handed to the custom animator provider as
     * the views it should animate.
     */
    private ImmutableSet<View> mProgressInfoContainer;

    /**
     * Default bus; besides the subscriptions, sticky events on it are read directly when a handler
     * is chosen.
     */
    private EventBus mEventBus = EventBus.getDefault();

    public BishopSeekBarController(
            final Context context,
            final View container,
            final ViewGroup seekBarContainer,
            final ViewGroup progressBarContainer) {
        mContext = context;
        mContainer = container;

        mIsRook = context.getResources().getBoolean(R.bool.is_rook);

        // Both handlers are built once here and reused; events only change which one is current.
        mProgressBarHandler = new ProgressBarHandler(context,
                progressBarContainer,
                (ProgressBar)progressBarContainer.findViewById(R.id.f_media_controller_progress_bar));

        mSeekBarHandler = new SeekBarHandler(context,
                seekBarContainer,
                (SeekBar)seekBarContainer.findViewById(R.id.f_media_controller_seek_bar),
                (TextView)seekBarContainer.findViewById(R.id.f_media_controller_seek_bar_text),
                new SeekBarHandler.SeekBarChangeListener(),
                getSeekBarTouchListener(),
                mEventBus,
                mIsRook);

        mProgressInfoContainer = ImmutableSet.<View>of(mContainer);
    }

    /**
     * Rook layouts get a listener sized by the seek_bar_touch_area_adjustment_pixels integer
     * resource, and other layouts get the Knight listener. The constructor calls this after
     * setting mIsRook, so those two statements must keep their order.
     */
    private View.OnTouchListener getSeekBarTouchListener() {
        if (mIsRook) {
            final int touchAreaAdjustmentPixels = mContext.getResources()
                    .getInteger(R.integer.seek_bar_touch_area_adjustment_pixels);
            return new SeekBarHandler.RookOnTouchListener(touchAreaAdjustmentPixels);
        } else {
            return new SeekBarHandler.KnightOnTouchListener();
        }
    }

    @Override
    public void bindData(final Bundle data) {
    }

    @Override
    public void onPause() {
        mSeekBarHandler.onPause();
        // While unregistered no events arrive; sticky events posted meanwhile are delivered again
        // on the next register.
        mEventBus.unregister(this);
    }

    @Override
    public void onResume() {
        mSeekBarHandler.onResume();
        // The guard keeps a repeated onResume from registering the same subscriber twice, which
        // EventBus rejects with an exception.
        if(!mEventBus.isRegistered(this)) {
            mEventBus.register(this);
        }
    }

    /**
     * Being sticky, the last update is delivered as soon as this controller registers.
     */
    @Subscribe(sticky = true)
    public void onPlaybackProgressUpdateEvent(final PlaybackProgressUpdateEvent event) {
        // With no handler chosen the update is dropped and the flag cleared, so the next progress
        // info event pulls the sticky progress event instead.
        if (mCurrentProgressViewHandler != null) {
            mCurrentProgressViewHandler.onPlaybackProgress(event.getPlaybackProgress());
            mIsPlaybackProgressSet = true;
        } else {
            mIsPlaybackProgressSet = false;
        }
    }

    @Subscribe(sticky = true)
    public void onProgressInfoEvent(final PlayerInfoChangeEvents.ProgressInfoChangeEvent event) {
        final Progress progress = event.getChangedInfo();
        // Three cases: missing or invisible progress hides both views and clears the handler; a
        // media length of 0 picks the progress bar; any other length picks the seek bar and hides
        // the progress bar.
        if (progress == null || !progress.getVisible()) {
            Log.i(TAG, "Progress null or not visible, hiding all");
            mSeekBarHandler.hide();
            mProgressBarHandler.hide();
            mCurrentProgressViewHandler = null;
        } else if (progress.getMediaLength() == 0) {
            Log.i(TAG, "Progress mediaLength = 0, enabling ProgressBar");
            // Track has no duration so present a progress bar instead of a seek bar
            mSeekBarHandler.hide();
            mCurrentProgressViewHandler = mProgressBarHandler;
        } else {
            Log.i(TAG, "Progress info available, enabling SeekBar");
            mProgressBarHandler.hide();
            mCurrentProgressViewHandler = mSeekBarHandler;
        }

        if (mCurrentProgressViewHandler != null) {
            // Sync the newly chosen handler with the current controls position before it receives
            // data.
            mCurrentProgressViewHandler.setControlsUp(mControlsUp);
            mCurrentProgressViewHandler.onProgressInfo(progress);
            // Replay the last player state, since its sticky event may have arrived earlier while
            // no handler was current and been dropped.
            final PlayerStateChangedEvent stickyPlayerStateEvent =
                    mEventBus.getStickyEvent(PlayerStateChangedEvent.class);
            if (stickyPlayerStateEvent != null) {
                mCurrentProgressViewHandler
                        .onPlayerState(stickyPlayerStateEvent.getPlayerState());
            }
            // Replay the sticky playback progress only when no update has reached a handler yet.
            if (!mIsPlaybackProgressSet) {
                final PlaybackProgressUpdateEvent stickyPlaybackProgressUpdateEvent =
                        mEventBus.getStickyEvent(PlaybackProgressUpdateEvent.class);
                if (stickyPlaybackProgressUpdateEvent != null) {
                    mCurrentProgressViewHandler
                            .onPlaybackProgress(stickyPlaybackProgressUpdateEvent.getPlaybackProgress());
                    mIsPlaybackProgressSet = true;
                }
            }
            // Jump straight to the end state of the animator for the current controls position, so
            // the chosen view is placed correctly without visibly animating.
            BishopAnimators
                    .applyAnimatorEndState(mControlsUp ? getControlsUpAnimator() : getControlsDownAnimator());
        }
    }

    @Subscribe(sticky = true)
    public void onPlayerStateChangedEvent(final PlayerStateChangedEvent event) {
        final int playerState = event.getPlayerState();
        if (mCurrentProgressViewHandler != null) {
            mCurrentProgressViewHandler.onPlayerState(playerState);
        }
    }

    /**
     * Called from the animator listeners below; with no current handler the value is simply not
     * forwarded.
     */
    private void setControlsUp(final boolean controlsUp) {
        Log.i(TAG, "setControlsUp: " + controlsUp);
        if (mCurrentProgressViewHandler != null) {
            mCurrentProgressViewHandler.setControlsUp(controlsUp);
        }
    }

    @Override
    public Animator getControlsUpAnimator() {
        Log.d(TAG, "getControlsUpAnimator");

        final Animator animator;

        // With a custom provider, its animator for the outer container runs alongside the
        // handler's own.
        if (mCustomAnimatorProvider != null) {
            animator = BishopAnimators.animateTogether(
                    getCustomControlsUpAnimator(),
                    getDefaultControlsUpAnimator());
        } else {
            animator = getDefaultControlsUpAnimator();
        }

        if (animator != null) {
            // The up flag reaches the handler only once the up animation has finished.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    setControlsUp(true);
                }
            });
        }
        return animator;
    }

    private Animator getCustomControlsUpAnimator() {
        return mCustomAnimatorProvider.applyControlsUpAnimator(
                mProgressInfoContainer,
                ICustomAnimatorForController.ControllerType.SEEK_BAR);
    }

    private Animator getDefaultControlsUpAnimator() {
        // An empty animator instead of null lets callers start or combine the result without
        // checks when no progress view is shown.
        if (mCurrentProgressViewHandler == null) {
            return BishopAnimators.getEmptyAnimator();
        }

        return mCurrentProgressViewHandler.getControlsUpAnimator();
    }

    @Override
    public Animator getControlsDownAnimator() {
        final Animator animator;
        if (mCustomAnimatorProvider != null) {
            animator = BishopAnimators.animateTogether(
                    getCustomControlsDownAnimator(),
                    getDefaultControlsDownAnimator());
        } else {
            animator = getDefaultControlsDownAnimator();
        }

        if (animator != null) {
            // Captures whether a custom provider existed when this animator was built, to compare
            // with its state when the animation ends.
            final boolean animatorWillHideProgressBar = mCustomAnimatorProvider != null;
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(final Animator animation) {
                    // Down is applied when the animation starts, unlike the up animator, which
                    // applies its flag at the end.
                    setControlsUp(false);
                }

                @Override
                public void onAnimationEnd(final Animator animation) {
                    // Alpha is reset to 1 only if a provider was set when this animator was built
                    // and has since been cleared, for example set at build time but null by the
                    // end.
                    if (shouldRestoreVisibility()) {
                        mContainer.setAlpha(1);
                    }
                }

                private boolean shouldRestoreVisibility() {
                    return animatorWillHideProgressBar &&
                            mCustomAnimatorProvider == null;
                }
            });
        }
        return animator;
    }

    private Animator getCustomControlsDownAnimator() {
        return mCustomAnimatorProvider.applyControlsDownAnimator(
                mProgressInfoContainer,
                ICustomAnimatorForController.ControllerType.SEEK_BAR);
    }

    private Animator getDefaultControlsDownAnimator() {
        if (mCurrentProgressViewHandler == null) {
            return BishopAnimators.getEmptyAnimator();
        }

        return mCurrentProgressViewHandler.getControlsDownAnimator();
    }

    @Override
    public void setCustomAnimatorProvider(
            final ICustomAnimatorForController.ICustomAnimatorProvider provider) {
        super.setCustomAnimatorProvider(provider);
        // Clearing the provider restores full container alpha.
        if (mCustomAnimatorProvider == null) {
            mContainer.setAlpha(1);
        }
    }

    @Override
    public Animator getEnterAnimator() {
        // Enter and exit do nothing here; this controller animates only for controls up or down
        // and for activity transitions.
        return BishopAnimators.getEmptyAnimator();
    }

    @Override
    public Animator getExitAnimator() {
        return BishopAnimators.getEmptyAnimator();
    }

    @Override
    public Animator getActivityEnterAnimator() {
        // Activity transitions stagger only the current handler's container, sliding in from the
        // bottom on enter and fading on exit; with no handler an empty animator is returned.
        if (mCurrentProgressViewHandler == null) {
            return BishopAnimators.getEmptyAnimator();
        }

        final SoftStagger staggerForProgressViewContainer =
                new SoftStagger.Builder(mContext)
                        .addView(SoftStagger.ViewType.CHROME,
                                mCurrentProgressViewHandler.getProgressViewContainer())
                        .build();

        return staggerForProgressViewContainer
                .enter(SoftStagger.EnterDirection.FROM_BOTTOM);
    }

    @Override
    public Animator getActivityExitAnimator() {
        if (mCurrentProgressViewHandler == null) {
            return BishopAnimators.getEmptyAnimator();
        }

        final SoftStagger staggerForProgressViewContainer =
                new SoftStagger.Builder(mContext)
                        .addView(SoftStagger.ViewType.CHROME,
                                mCurrentProgressViewHandler.getProgressViewContainer())
                        .build();

        return staggerForProgressViewContainer
                .exit(SoftStagger.ExitDirection.FADE);
    }
}
