/*
 * Drives a media card's seek bar and its "elapsed / total" text from player callbacks.
 * onProgressInfo records the media length, whether scrubbing is allowed and whether timing is
 * shown; onPlaybackProgress then maps positions onto a fixed 0 to MAX_PROGRESS bar scale, and user
 * seeks are mapped back to milliseconds and posted as PlaybackSeekEvent. Controls-up state,
 * scrubbing support and player state are combined again after each change to choose between the
 * change listener and the plain touch listener and to show or hide the thumb. On the Rook layout,
 * event bus events about the lyrics button and user seeking also decide text visibility, so
 * onResume must register the handler for these to arrive.
 */
package com.amazon.libretto.controllers;

import amazon.fluid.widget.MediaControllerBuffering;
import amazon.fluid.widget.RingSeekBar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.DecelerateInterpolator;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amazon.alexamediaplayer.speechmodel.cardrenderer.DisplayState;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.Progress;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.TransportLayout;
import com.amazon.libretto.R;
import com.amazon.libretto.alexamediaplayerwrapper.ControlStateMetadata;
import com.amazon.libretto.common.LogUtil;
import com.amazon.libretto.event.PlaybackSeekEvent;
import com.amazon.libretto.event.PlayerInfoChangeEvents;
import com.amazon.libretto.event.UserSeekingEvent;
import com.amazon.libretto.views.BishopAnimators;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SeekBarHandler implements ProgressViewHandler {
    private static final String TAG = LogUtil.forClass(SeekBarHandler.class);

    // TODO: Move to provider?
    private static final int MAX_PROGRESS = 20000;

    private Context mContext;
    private ViewGroup mSeekContainer;
    private SeekBar mSeekBar;
    private TextView mProgressTextView;

    private Drawable mThumbDrawable;

    private final EventBus mEventBus;

    private SeekBarChangeListener mOnSeekBarChangeListener;
    private View.OnTouchListener mOnSeekBarTouchListener;

    /**
     * True while the card's controls are raised; seeking, the thumb and the progress text are only
     * active in that state.
     */
    private boolean mControlsUp;
    private boolean mSupportsSeeking = false;
    private int mPlayerState;
    /**
     * Stays -1 until the first onProgressInfo, so updateProgress ignores positions until then.
     */
    private long mMediaLengthMillis = -1l;
    /**
     * Raw showTiming from the last Progress, kept separately because on Rook the applied
     * visibility also depends on the lyrics button and on seeking.
     */
    boolean mShowProgress;
    /**
     * Visibility last passed to updateProgressTextView; the text's alpha is 1 only when this and
     * mControlsUp are both true.
     */
    boolean mShowTiming;

    /* Rook Metadata Update, Progress Bar visibility needs to consider LyricsControl state */
    boolean mIsRook;
    /**
     * Null until the first transport layout event; since null is not HIDDEN, Rook keeps the text
     * hidden until that event arrives unless the user is seeking.
     */
    DisplayState mLyricsButtonDisplayState;
    /**
     * Set only on Rook from UserSeekingEvent; while true the lyrics button state is ignored.
     */
    boolean mIsUserSeeking;
    /**
     * Selects whether the ring shrink and expand animators do anything.
     */
    boolean mIsRingSeekbar;


    public SeekBarHandler(Context context, ViewGroup seekContainer, SeekBar seekBar, TextView progressTextView,
            SeekBarChangeListener seekBarChangeListener, View.OnTouchListener seekbarTouchListener, EventBus eventBus, boolean isRook) {
        mContext = context;
        mSeekContainer = seekContainer;
        mSeekBar = seekBar;
        mProgressTextView = progressTextView;
        // The thumb starts fully transparent; updateThumbDrawable makes it opaque once controls
        // are up and seeking is allowed.
        mThumbDrawable = mSeekBar.getThumb();
        mThumbDrawable.setAlpha(0);
        mOnSeekBarChangeListener = seekBarChangeListener;
        // Must be set before any drag, because onProgressChanged writes to this text view while
        // tracking touch.
        mOnSeekBarChangeListener.setProgressText(progressTextView);
        mOnSeekBarTouchListener = seekbarTouchListener;
        mEventBus = eventBus;
        mIsRook = isRook;
        mProgressTextView.setVisibility(View.VISIBLE);
        mSeekBar.setVisibility(View.VISIBLE);
        mIsRingSeekbar = seekBar instanceof RingSeekBar;

        // Add accessibility delegate here
        seekContainer.setAccessibilityDelegate(new SeekBarAccessibilityDelegate());
    }

    public void onPause() {
        mEventBus.unregister(this);
    }

    public void onResume() {
        // greenrobot EventBus throws if an object registers twice, so registration is skipped when
        // onResume runs without an intervening onPause.
        if (!mEventBus.isRegistered(this)) {
            mEventBus.register(this);
        }
    }

    @Override
    public void setControlsUp(boolean controlsUp) {
        mControlsUp = controlsUp;

        // Listeners, text and thumb all read mControlsUp, so each is re-applied after it changes.
        updateSeekBarListeners();
        updateProgressTextView(getProgressTextVisibility());
        updateThumbDrawable();
    }

    @Override
    public Animator getControlsUpAnimator() {
        Log.d(TAG, "getControlsUpAnimator mShowTiming: " + mShowTiming);
        // Each slot falls back to an empty animator, so three animators are always combined: text
        // fade when timing is shown, thumb fade when seeking is allowed, and the ring change,
        // which is empty for non-ring bars.
        return BishopAnimators.animateTogether(mShowTiming ? initTextAnimator(mContext, R.animator.progressbar_up) : BishopAnimators.getEmptyAnimator(),
                isSeekingEnabled() ? BishopAnimators.getAnimatorForTarget(mThumbDrawable, R.animator.seekbar_thumb_up, mContext) : BishopAnimators.getEmptyAnimator(),
                getRingShrinkAnimator(mSeekBar));
    }

    @Override
    public Animator getControlsDownAnimator() {
        return BishopAnimators.animateTogether(mShowTiming ? initTextAnimator(mContext, R.animator.progressbar_down) : BishopAnimators.getEmptyAnimator(),
                isSeekingEnabled() ? BishopAnimators.getAnimatorForTarget(mThumbDrawable, R.animator.seekbar_thumbs_down, mContext) : BishopAnimators.getEmptyAnimator(),
                getRingExpandAnimator(mSeekBar));
    }

    @Override
    public void onPlayerState(int state) {
        Log.d(TAG, String.format("onPlayerStateChange [state = %s]", state));
        mPlayerState = state;

        // isSeekingEnabled depends on the player state, so the listener choice must be
        // re-evaluated here.
        updateSeekBarListeners();
        // state 6 is buffering
        MediaControllerBuffering.setBuffering(mSeekBar, state == 6);
    }

    @Override
    public void onProgressInfo(Progress progressInfo) {
        Log.d(TAG, "Using seekbar");

        mSeekBar.setVisibility(View.VISIBLE);
        getProgressViewContainer().setAlpha(1.0F);

        // The reported length is in seconds; for example, 180 becomes 180000 ms, the unit every
        // conversion in this class uses.
        mMediaLengthMillis = TimeUnit.MILLISECONDS.convert(progressInfo.getMediaLength(), TimeUnit.SECONDS);
        mOnSeekBarChangeListener.setMediaLengthInMilliseconds(mMediaLengthMillis);

        mSupportsSeeking = progressInfo.getAllowScrubbing();

        // Called after mSupportsSeeking changes, since the allowed-scrubbing flag can switch
        // listeners.
        updateSeekBarListeners();

        mSeekBar.setMax(MAX_PROGRESS);

        /**
         * For Rook, progress tick views are hidden when lyrics button is displayed,
         * So ProgressTextVisibility should be chosen based on LyricsControl state
         * For All other devices, continue to use showTiming
         */

        mShowProgress = progressInfo.getShowTiming();

        updateProgressTextView(mIsRook ? getProgressTextVisibility() : progressInfo.getShowTiming());
        updateThumbDrawable();
    }

    private void updateProgressTextView(boolean visible) {
        mShowTiming = visible;

        // The visibility flag is recorded even while controls are down, so the next controls-up
        // animation and updateProgress know whether to show the text.
        if (mShowTiming && mControlsUp) {
            Log.d(TAG, "making progress text visible");
            mProgressTextView.setAlpha(1.0F);
        } else {
            Log.d(TAG, "making progress text invisible");
            mProgressTextView.setAlpha(0.0F);
        }
    }

    private void updateThumbDrawable() {
        if (mControlsUp && isSeekingEnabled()) {
            Log.d(TAG, "showing thumb drawable");
            mThumbDrawable.setAlpha(255);
        } else {
            Log.d(TAG, "hiding thumb drawable");
            mThumbDrawable.setAlpha(0);
        }
    }

    /**
     * After the fade ends, accessibility focus is cleared from the text; the resulting
     * focus-cleared event from a TextView is then dropped by the SeekBarAccessibilityDelegate
     * installed on the container.
     */
    private Animator initTextAnimator(Context context, int animatorResourceId) {
        Animator animator = BishopAnimators.getAnimatorForTarget(mProgressTextView, animatorResourceId, context);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mProgressTextView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);
            }
        });

        return animator;
    }

    @Override
    public void onPlaybackProgress(long progress) {
        // Positions from playback are skipped during a drag, so the thumb stays under the finger
        // and the text keeps showing the dragged position.
        if (!mOnSeekBarChangeListener.isCurrentlyTrackingTouch()) {
            updateProgress(progress);
        }
    }

    /**
     * Only visuals are hidden; the listeners and stored state stay as they are until the next
     * update call.
     */
    public void hide() {
        Log.d(TAG, "hiding seekbar");
        mThumbDrawable.setAlpha(0);
        mSeekBar.setVisibility(View.INVISIBLE);
        updateProgressTextView(false);
    }

    @Override
    public ViewGroup getProgressViewContainer() {
        return mSeekContainer;
    }

    /**
     * Exactly one listener is installed at a time. Without the change listener, touches go to the
     * supplied touch listener, which may consume them (KnightOnTouchListener consumes all),
     * stopping the bar from moving.
     */
    private void updateSeekBarListeners() {
        if (isSeekingEnabled() && mControlsUp) {
            Log.d(TAG, "enabling seekbar seek listener");
            mSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
            mSeekBar.setOnTouchListener(null);
        } else {
            Log.d(TAG, "disabling seekbar seek listener");
            mSeekBar.setOnSeekBarChangeListener(null);
            mSeekBar.setOnTouchListener(mOnSeekBarTouchListener);
        }
    }

    private void updateProgress(long mediaProgress) {
        // Guards against the unset length of -1 and against a zero length that would divide by
        // zero in getDisplayProgress.
        if (mMediaLengthMillis > 0) {
            mSeekBar.setProgress(getDisplayProgress(mediaProgress, mMediaLengthMillis, MAX_PROGRESS));
            if (mShowTiming) {
                mProgressTextView.setText(String.format("%s / %s", getProgressDisplayText(mediaProgress), getProgressDisplayText(mMediaLengthMillis)));
            }
        }
    }

    /**
     * Example: position 5000 of 20000 with a 120000 ms length gives 30000 ms, shown as "00:30".
     */
    static String getProgressDisplayTextFromPosition(long position, long totalLength, int maxValue) {
        long ms = (long) (totalLength * (((float)position) / maxValue));
        return getProgressDisplayText(ms);
    }

    /**
     * formatElapsedTime takes whole seconds, so milliseconds are truncated; 90500 ms becomes 90 s,
     * shown as "01:30".
     */
    static String getProgressDisplayText(long ms) {
        return DateUtils.formatElapsedTime(ms / 1000);
    }

    /**
     * A position past the end clamps to maxProgress; otherwise it is scaled and rounded, e.g.
     * 30000 of 120000 ms with max 20000 gives 5000.
     */
    static int getDisplayProgress(long mediaProgress, long totalLength, int maxProgress) {
        int result = 0;
        if (mediaProgress > totalLength) {
            result = maxProgress;
        } else {
            result = Math.round(((float) mediaProgress / totalLength) * maxProgress);
        }
        return result;
    }

    /**
     * Inverse of getDisplayProgress with the same clamp; e.g. 5000 of 20000 with a 120000 ms
     * length gives 30000 ms. The double math keeps long media lengths precise.
     */
    static long getMediaProgress(int displayProgress, long totalLength, int maxProgress) {
        long result = 0;
        if (displayProgress > maxProgress) {
            result = totalLength;
        } else {
            result = Math.round((((double) displayProgress / maxProgress) * totalLength));
        }
        return result;
    }

    /**
     * A touch counts as on the seek bar when its squared distance from (240, 240) exceeds the
     * square of 240 minus radius; e.g. radius 200 gives 1600, so a touch at (240, 20) with
     * distance squared 48400 is on the bar.
     */
    static class RookOnTouchListener implements View.OnTouchListener {
        private final int mSeekBarDistanceFromCenter;
        private boolean mInitialTouchOnSeekBar;

        public RookOnTouchListener(int radius) {
            // TODO: cleanup hardcode for Rook
            int screenCenter = 240;
            int centerToProgressBorder = screenCenter - radius;
            mSeekBarDistanceFromCenter = centerToProgressBorder * centerToProgressBorder;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int x = Math.abs((int) motionEvent.getX() - 240);
            int y = Math.abs((int) motionEvent.getY() - 240);

            boolean isTouchingSeekBar = x * x + y * y > mSeekBarDistanceFromCenter;

            // For the down action, we only get true if it is on the progress bar, but for up and
            //     and move events, allow it to be inside or outside the circle. This prevents a situation
            //     where the touch event might end a small amount outside the circle and not get handled
            //     properly, so the event chain is broken.
            boolean result;
            // The decision made on ACTION_DOWN is remembered, so a gesture that started on the bar
            // keeps being consumed even if later points drift inside the circle.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                mInitialTouchOnSeekBar = isTouchingSeekBar;
                result = mInitialTouchOnSeekBar;
            } else {
                result = mInitialTouchOnSeekBar || isTouchingSeekBar;
            }

            return result;
        }
    }

    /**
     * OnTouchListener which consumes all touch input
     */
    static class KnightOnTouchListener implements View.OnTouchListener {

        /**
         * Returning true consumes every event, so while this listener is installed the SeekBar's
         * own touch handling never runs.
         */
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent
        ) {
            // We eat
            return true;
        }
    }

    /**
     * Converts bar positions back to milliseconds and posts seek and seeking events; it needs
     * setMediaLengthInMilliseconds and setProgressText before it gets any input.
     */
    static class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        private EventBus mEventBus;
        private long mMediaLengthMillis;
        private TextView mProgressText;
        private boolean mIsCurrentlyTrackingTouch;

        SeekBarChangeListener() {
            // Events from this listener go to the default EventBus instance, not to a bus passed
            // to SeekBarHandler.
            mEventBus = EventBus.getDefault();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            // if we are tracking touch movement update progress text
            if (mIsCurrentlyTrackingTouch) {
                String progressTextDisplayText = String.format("%s / %s", getProgressDisplayTextFromPosition
                        (i, mMediaLengthMillis, MAX_PROGRESS), getProgressDisplayText(mMediaLengthMillis));
                mProgressText.setText(progressTextDisplayText);

            // otherwise (accessibility) perform seek
            } else if ((seekBar.isFocused() || seekBar.isAccessibilityFocused()) && (b)) {
                performSeek(i);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mIsCurrentlyTrackingTouch = true;
            mEventBus.post(new UserSeekingEvent(true));
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.d(TAG, "Stopped tracking seek change, sending seek event");
            // The seek is sent before the tracking flag is cleared, so a playback update arriving
            // in between cannot overwrite the released position.
            performSeek(seekBar.getProgress());
            mIsCurrentlyTrackingTouch = false;
            mEventBus.post(new UserSeekingEvent(false));
        }

        private void performSeek(int progress) {
            // The bar position is converted with the length from the last onProgressInfo; before
            // any such call that length is 0, giving position 0.
            long mediaPosition = getMediaProgress(progress, mMediaLengthMillis, MAX_PROGRESS);
            PlaybackSeekEvent playbackSeekEvent = new PlaybackSeekEvent(mediaPosition);
            mEventBus.post(playbackSeekEvent);
        }

        void setMediaLengthInMilliseconds(long mediaTotalLength) {
            mMediaLengthMillis = mediaTotalLength;
        }

        void setProgressText(TextView progressText) {
            mProgressText = progressText;
        }

        boolean isCurrentlyTrackingTouch() {
            return mIsCurrentlyTrackingTouch;
        }
    }

    /**
     * On Rook, seeking shows the text whenever timing is allowed; otherwise the lyrics button must
     * also be hidden. Elsewhere the last applied value is returned unchanged.
     */
    boolean getProgressTextVisibility() {
        if (mIsRook) {
            if (mIsUserSeeking) {
                return mShowProgress;
            }
            return mShowProgress && mLyricsButtonDisplayState == DisplayState.HIDDEN;

        }
        return mShowTiming;

    }

    boolean isSeekingEnabled() {
        // state 0 is stopped
        return mSupportsSeeking && mPlayerState != 0;
    }


    /**
     * Being sticky, the last posted layout event is delivered as soon as the handler registers, so
     * the lyrics state is known without waiting for a new change.
     */
    @Subscribe(sticky = true)
    public void onTransportLayoutEvent(PlayerInfoChangeEvents.TransportLayoutChangeEvent transportLayoutChangeEvent) {
        // On Rook, the progress text is only shown while the lyrics button is hidden
        if (mIsRook) {
            TransportLayout transportLayout = transportLayoutChangeEvent.getChangedInfo();
            if (transportLayout != null) {
                ControlStateMetadata metadata = ControlStateMetadata.getControlStateMetadata(transportLayout);
                mLyricsButtonDisplayState = metadata.lyricsState;
            } else {
                // With no layout, the lyrics button is treated as hidden, which lets the progress
                // text show.
                mLyricsButtonDisplayState = DisplayState.HIDDEN;
            }
            updateProgressTextView(getProgressTextVisibility());
        }
    }

    /**
     * On Rook, shows the progress text while the user is seeking.
     */
    @Subscribe
    public void onUserSeekStartedEvent(UserSeekingEvent event) {
        if (mIsRook) {
            if (event.isUserSeeking()) {
                mIsUserSeeking = true;
                // The text is forced visible during a seek regardless of showTiming; when seeking
                // ends, the normal Rook rule decides again.
                updateProgressTextView(true);
            } else {
                mIsUserSeeking = false;
                updateProgressTextView(getProgressTextVisibility());
            }
        }
    }

    /**
     * Returns an empty set for non-ring bars, so callers can always combine it. The named
     * properties are animated through RingSeekBar setters, and single-value float animators start
     * from each property's current value.
     */
    private AnimatorSet getRingShrinkAnimator(SeekBar seekBar) {
        AnimatorSet animatorSet = new AnimatorSet();

        if (mIsRingSeekbar ) {
            RingSeekBar rSeekBar = ((RingSeekBar) seekBar);
            ObjectAnimator backgroundAlphaUpAnimator = ObjectAnimator.ofInt(rSeekBar, "backgroundAlpha", 0,20);
            backgroundAlphaUpAnimator.setInterpolator(new DecelerateInterpolator(1f));
            ObjectAnimator ringInnerRadiusAnimator = ObjectAnimator.ofFloat(rSeekBar, "ringInnerRadius", 216);
            ringInnerRadiusAnimator.setInterpolator(new DecelerateInterpolator(1f));
            ObjectAnimator ringThickAnimator = ObjectAnimator.ofFloat(rSeekBar, "ringThickness", 6);
            AnimatorSet cardUpAnimatorSet = new AnimatorSet();
            cardUpAnimatorSet.playTogether(backgroundAlphaUpAnimator, ringInnerRadiusAnimator, ringThickAnimator);
            // The shrink duration comes from a resource, so it matches the rest of the controls-up
            // animation.
            animatorSet.playSequentially(cardUpAnimatorSet.setDuration(mContext.getResources().getInteger(R.integer.metatadata_controls_up_duration)));
        }
        return animatorSet;
    }

    /**
     * Reverses the shrink: background alpha back to 0, with radius and thickness set to their
     * expanded values over the controls-down duration.
     */
    private AnimatorSet getRingExpandAnimator(SeekBar seekBar) {
        AnimatorSet animatorSet = new AnimatorSet();

        if (mIsRingSeekbar) {
            RingSeekBar rSeekBar = ((RingSeekBar) seekBar);
            ObjectAnimator backgroundAlphaDownAnimator = ObjectAnimator.ofInt(rSeekBar, "backgroundAlpha", 20, 0);
            ObjectAnimator ringInnerRadiusAnimator = ObjectAnimator.ofFloat(rSeekBar, "ringInnerRadius",240);
            ObjectAnimator ringThickAnimator = ObjectAnimator.ofFloat(rSeekBar, "ringThickness", 12);
            AnimatorSet cardDownAnimatorSet = new AnimatorSet();
            cardDownAnimatorSet.playTogether(backgroundAlphaDownAnimator, ringInnerRadiusAnimator, ringThickAnimator);
            animatorSet.playSequentially(cardDownAnimatorSet.setDuration(mContext.getResources().getInteger(R.integer.metatadata_controls_down_duration)));
        }

        return animatorSet;
    }
}
