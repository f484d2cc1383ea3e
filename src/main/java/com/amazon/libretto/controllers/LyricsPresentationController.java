/*
 * Shows a time-synced, scrolling lyrics list on the now-playing screen and animates its header and
 * container in and out. bindData passes the lyrics either to onLyricsAvailable, which builds the
 * adapter, metrics, listeners and animators, or to onLyricsUnavailable, which removes them.
 * Between onResume and onPause the controller is registered on the EventBus. Sticky progress
 * events drive the LyricsController, whose line-change callback focuses and scrolls the
 * RecyclerView. Track-state events decide auto-scroll, line clickability and the interlude
 * animation, while controls up/down animators move the header and the container's top padding
 * together.
 */
package com.amazon.libretto.controllers;

import amazon.fluid.motion.overscroll.FluidOverScroll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.alexamediaplayer.TrackState;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.LyricLine;
import com.amazon.android.lyrics.LyricLineStateChangeListener;
import com.amazon.android.lyrics.LyricsController;
import com.amazon.android.lyrics.api.LyricData;
import com.amazon.android.lyrics.api.LyricLineData;
import com.amazon.android.lyrics.api.LyricLineState;
import com.amazon.android.lyrics.metrics.ILyricsMetricsReporter;
import com.amazon.android.lyrics.metrics.LyricsViewedMetricsController;
import com.amazon.libretto.R;
import com.amazon.libretto.common.DeviceTypeUtil;
import com.amazon.libretto.common.LogUtil;
import com.amazon.libretto.common.PlayerInfoComparison;
import com.amazon.libretto.event.PlaybackProgressUpdateEvent;
import com.amazon.libretto.event.PlaybackSeekEvent;
import com.amazon.libretto.event.PlayerInfoDirectiveEvent;
import com.amazon.libretto.event.TrackStateChangedEvent;
import com.amazon.libretto.templates.MediaTemplateConstants;
import com.amazon.libretto.views.BishopAnimators;
import com.amazon.libretto.views.lyrics.EndpointLyricLineDecorator;
import com.amazon.libretto.views.lyrics.LyricsAdapter;
import com.amazon.libretto.views.lyrics.LyricsLinearLayoutManager;
import com.amazon.libretto.views.lyrics.LyricsScrollDraggingTracker;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * This controller is responsible for presenting lyrics views, enter/exit animations.
 */

public class LyricsPresentationController extends BaseNowPlayingController {

    private static final String TAG = LogUtil.forClass(LyricsPresentationController.class);

    /**
     * Identifier handed to the viewed-lines metrics controller when it is created in the
     * constructor.
     */
    private static final String MUSIC_LYRICS_VIEW_DATA_ID =  "...";

    private final TextView mHeaderTextView;
    private final Context mContext;
    private final ViewGroup mHeaderView;
    private final RecyclerView mRecyclerView;
    private final ViewGroup mRecyclerViewContainer;
    private final LyricsScrollDraggingTracker mScrollDraggingTracker;
    private final EventBus mEventBus;
    private final Handler mHandler;
    private final TimeInterpolator mLinearInterpolator = new LinearInterpolator();
    /**
     * Created in the constructor around the same metrics controller object held in
     * mLyricsMetricsController, so both report into one place.
     */
    private LyricsLinesAttachStateChangeListener mLinesAttachListener;
    private LyricsViewedMetricsController mLyricsMetricsController;
    /**
     * Cleared by onTrackStateChanged when the playing track is not the one these lyrics belong to;
     * while false, progress events are ignored.
     */
    private boolean mShouldAutoScroll = true;
    /**
     * True when the last available/unavailable call only toggled visibility; it makes
     * scrollToLyricLine hard-scroll even to the same line, and it is cleared after that scroll.
     */
    private boolean mLyricsVisibilityChanged = false;
    /**
     * Read once when the controller is constructed; the flag below depends on it.
     */
    private DeviceTypeUtil.DeviceType deviceType = DeviceTypeUtil.getDeviceType();

    /**
     * Indicates if common CenterControls feature should be enabled for affected devices.
     */
    boolean isCommonCenterControlsFeature =
            (deviceType.equals(DeviceTypeUtil.DeviceType.ROUND)
                    || deviceType.equals(DeviceTypeUtil.DeviceType.SMALL_RECT));

    /**
     * Set from the sticky player-info event in prepareLyricsAdapter and applied again to the
     * adapter each time the track enters PLAYING.
     */
    private boolean mIsScrubingAllowed = false;
    private int mInitialHeaderDisplayTimeout;
    /**
     * Last visibility requested through setLyricContainerVisibility; it starts at 0, which equals
     * View.VISIBLE, so the enter animator reveals the container until another state is set.
     */
    private int mCurrentViewState;
    private ArrayList<LyricLine> mLyrics;
    private String mTitle;
    private String mSubTitle;
    private String mMediaId;
    private LyricsAdapter mLyricsAdapter;
    private AnimatorSet mLyricsDisplayInAnimator;
    private AnimatorSet mLyricsDisplayOutAnimator;
    private AnimatorSet mLyricsToggleEnterAnimator;
    private AnimatorSet mLyricsToggleExitAnimator;
    private AnimatorSet mControlsUpAnimator;
    private AnimatorSet mControlsDownAnimator;
    /**
     * Turns playback progress into lyric line states and invokes the registered line-change
     * listener when the current line moves.
     */
    private LyricsController mLyricsController = new LyricsController(true);
    /**
     * Built once by initAnimators and scheduled after the enter animation; the controls-up
     * animator removes it from the handler so it cannot hide a header that is being shown.
     */
    private Runnable mInitialHeaderFadeOutAnimationRunnable;
    /**
     * Set to true when the controls-up animation ends and to false when the controls-down
     * animation ends; on devices without the common center controls it gates seek-on-touch.
     */
    boolean areControlsVisible;
    boolean mIsRook;
    /**
     * Registered on the LyricsController only while lyrics are available, so focusing and
     * scrolling happen only once an adapter exists.
     */
    private LyricLineStateChangeListener mLineStateChangeListener = new LyricLineStateChangeListener() {
        @Override
        public void onLineChange(LyricLineState newLineState, LyricLineState previousLineState) {
            focusAndScrollToLyricLine(newLineState, previousLineState);
        }
    };
    private ImageView providerLogo;

    /**
     * Takes every collaborator as a parameter; the four AnimatorSet arguments may be null, in
     * which case initAnimators builds them from resources on the first onLyricsAvailable.
     */
    LyricsPresentationController(View rootView, Context context,
                                 LyricsScrollDraggingTracker scrollDraggingTracker,
                                 EventBus eventBus, ILyricsMetricsReporter metricsReporter,
                                 Handler handler, AnimatorSet controlsDownAnimator,
                                 AnimatorSet controlsUpAnimator, AnimatorSet lyricsDisplayInAnimator,
                                 AnimatorSet lyricsDisplayOutAnimator) {
        mContext = context;

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.lyrics_recycler_view);
        mHeaderView = (ViewGroup) rootView.findViewById(R.id.lyrics_header);
        mRecyclerViewContainer = (ViewGroup) rootView.findViewById(R.id.lyrics_recycler_view_container);
        mHeaderTextView = (TextView) rootView.findViewById(R.id.f_title_text);

        // The custom layout manager is also cast back in the attach listener to read the visible
        // item range, so the two must stay the same type.
        mRecyclerView.setLayoutManager(new LyricsLinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new EndpointLyricLineDecorator(mRecyclerViewContainer, mContext));
        // Turns off the over-scroll effect on the lyrics list.
        FluidOverScroll.setOverScroll(mRecyclerView, false);

        mScrollDraggingTracker = scrollDraggingTracker;
        mEventBus = eventBus;

        // We collect data about lines viewed by customer as soon controller is created
        // will switch to real lyrics data during onLyricsAvailable
        mLyricsMetricsController = new LyricsViewedMetricsController(metricsReporter,
                MUSIC_LYRICS_VIEW_DATA_ID);

        mHandler = handler;
        mControlsDownAnimator = controlsDownAnimator;
        mControlsUpAnimator = controlsUpAnimator;
        mLyricsDisplayInAnimator = lyricsDisplayInAnimator;
        mLyricsDisplayOutAnimator = lyricsDisplayOutAnimator;
        mLinesAttachListener =  new LyricsLinesAttachStateChangeListener(mLyricsMetricsController);

        // Selecting the TextView lets a marquee ellipsize scroll a long title and subtitle line.
        mHeaderTextView.setSelected(true);

        final Resources resources = mContext.getResources();
        // Delay in milliseconds before the header fades out after the enter animation.
        mInitialHeaderDisplayTimeout = resources.getInteger(R.integer.initial_header_display_timeout_millisec);

        mRecyclerView.setAccessibilityDelegate(new LyricsAccessibilityDelegate());
    }

    /**
     * Creates the default tracker, the default EventBus and a main-looper handler, and passes null
     * animators; mIsRook and providerLogo are only assigned after the delegated constructor
     * returns.
     */
    public LyricsPresentationController(View rootView, Context context, boolean isRook, ILyricsMetricsReporter metricsReporter, ImageView logo) {
        this(rootView, context,
                new LyricsScrollDraggingTracker(context), EventBus.getDefault(), metricsReporter,
                new Handler(Looper.getMainLooper()),
                null, null,
                null, null);
        mIsRook = isRook;
        providerLogo = logo;
    }

    @Override
    public void bindData(Bundle data) {
        Log.i(TAG, "binding lyrics data");
        // A null or empty list takes the unavailable path below; missing strings fall back to ""
        // rather than null.
        mLyrics = data.getParcelableArrayList(MediaTemplateConstants.EXTRA_LYRICS);
        mMediaId = data.getString(MediaTemplateConstants.EXTRA_MEDIA_ID, "");
        mTitle = data.getString(MediaTemplateConstants.EXTRA_MAIN_TEXT,"");
        mSubTitle = data.getString(MediaTemplateConstants.EXTRA_SUB_TEXT_1, "");
        // For example, title "Song" and subtitle "Artist" show as "Song  ·  Artist".
        mHeaderTextView.setText(getHeaderText(mTitle,mSubTitle));

        if(mLyrics != null && !mLyrics.isEmpty()) {
            onLyricsAvailable(mMediaId, mLyrics, mContext, false);
        } else {
            onLyricsUnavailable(false);
        }
    }

    public void onLyricsAvailable(String mediaId, ArrayList<LyricLine> lyrics, Context menuContext,
                                  boolean isVisibilityChanged) {

        // The controller decides availability from the converted data; a null lyrics list becomes
        // null LyricData here.
        mLyricsController.setLyricData(convertToLyricData(mediaId, lyrics));

        if (mLyricsController.lyricsAvailable()) {
            // The flag is only stored when the data is accepted; if it is rejected, the previous
            // adapter and listeners stay untouched.
            mLyricsVisibilityChanged = isVisibilityChanged;
            mLyrics = lyrics;

            // Screen readers get "Song. Artist" instead of the visual string with the middle dot.
            mHeaderTextView.setContentDescription(getHeaderTextForAccessibility(mTitle,mSubTitle));
            LyricsAdapter lyricsMenuAdapter = new LyricsAdapter(mLyrics, menuContext);

            prepareLyricsAdapter(lyricsMenuAdapter);

            if (!mLyricsVisibilityChanged) {
                // A fresh bind resets metric collection for the new media id; a visibility toggle
                // only marks the same lyrics as visible again.
                mLyricsMetricsController.init(convertToLyricData(mMediaId, mLyrics));
            } else {
                mLyricsMetricsController.setLyricsVisibility(true);
            }

            mRecyclerView.addOnChildAttachStateChangeListener(mLinesAttachListener);
            // Animators that already exist are kept, so calling this again does not add another
            // round of start and end listeners.
            initAnimators(menuContext);

            // Attached last so the first line-change callback finds the new adapter already set on
            // the RecyclerView.
            mLyricsController.setLineStateChangeListener(mLineStateChangeListener);
        } else {
            Log.wtf(TAG, "Invalid lyrics data!");
        }
    }

    /**
     * Copies start time, end time and text of each line in order; returns null for a null list
     * instead of an empty LyricData.
     */
    private LyricData convertToLyricData(String mediaID, ArrayList<LyricLine> lyrics) {

        if(lyrics == null) {
            return null;
        }

        final ArrayList<LyricLineData> lines = new ArrayList<>();
        for (LyricLine line : lyrics) {
            lines.add(new LyricLineData(
                    line.getStartTime(),
                    line.getEndTime(),
                    line.getText()));
        }

        return new LyricData(mediaID, lines);
    }

    /**
     * Empty LyricData makes lyricsAvailable() false, so the progress, track-state and
     * attach-listener handlers return early after this call.
     */
    public void onLyricsUnavailable(boolean isVisibilityChanged) {
        mLyricsVisibilityChanged = isVisibilityChanged;

        mLyricsController.setLyricData(new LyricData(mMediaId, null));

        resetLyricsAdapter();
        // Detached right after the adapter is reset, so line changes can no longer reach
        // focusAndScrollToLyricLine.
        mLyricsController.setLineStateChangeListener(null);

        // A visibility toggle keeps the attach listener and metric state so the same lyrics can
        // resume; a real unbind restarts metrics with empty data and stops line-view reporting.
        if (mLyricsVisibilityChanged) {
            mLyricsMetricsController.setLyricsVisibility(false);
        } else {
            mLyricsMetricsController.init(new LyricData(mMediaId, null));
            mRecyclerView.removeOnChildAttachStateChangeListener(mLinesAttachListener);
        }
    }

    private String getHeaderText(String mainTxt, String subTxt) {
        // The two arguments are joined by two spaces, a middle dot and two spaces.
        return String.format("%s"+"  \u00B7  "+"%s", mainTxt, subTxt);
    }

    private String getHeaderTextForAccessibility(String songTitle, String songArtist) {
        return String.format("%s. %s", songTitle, songArtist);
    }

    public boolean isLyricsAvailable() {
        return mLyricsController.lyricsAvailable();
    }

    @Override
    public void onResume() {
        // Registers only when lyrics exist; because the subscribers are sticky, registering at
        // once delivers the latest progress and track-state events.
        if (mLyricsController.lyricsAvailable()) {
            if (!mEventBus.isRegistered(this)) {
                 mEventBus.register(this);
            }
            mLyricsMetricsController.setLyricsVisibility(true);
            mRecyclerView.addOnScrollListener(mScrollDraggingTracker.getScrollListener());
        }
    }

    /**
     * Performs tasks to clean up lyrics presentation on {@code onPause} method.
     */
    @Override
    public void onPause() {
        // Cleans up whenever onResume registered, even if lyrics became unavailable since.
        if (mEventBus.isRegistered(this)) {
            // Visibility metrics and the scroll listener are changed only inside this check, so
            // they follow the registration that onResume made.
            mEventBus.unregister(this);
            mLyricsMetricsController.setLyricsVisibility(false);
            mRecyclerView.removeOnScrollListener(mScrollDraggingTracker.getScrollListener());
        }
    }

    /**
     * Changes visibility of the lyric container
     * @param visibility value of the visibility container (GONE, INVISIBLE, VISIBLE)
     */
    public void setLyricContainerVisibility(int visibility) {
        mCurrentViewState = visibility;
        // The state is stored first so the enter animator can use it even when no container view
        // exists.
        if(mRecyclerViewContainer == null) {
            return;
        }
        else{
            mRecyclerViewContainer.setVisibility(visibility);
        }
    }

    @Subscribe(sticky = true)
    public void onPlaybackProgressUpdateEvent(PlaybackProgressUpdateEvent progressEvent) {
        // While mShouldAutoScroll is false, progress from a different track does not move the
        // highlighted line.
        if (!mLyricsController.lyricsAvailable() || !mShouldAutoScroll) {
            return;
        }

        mLyricsController.setProgress(progressEvent.getPlaybackProgress());
    }

    @Subscribe(sticky = true)
    public void onTrackStateChangedEvent(TrackStateChangedEvent event) {
        // Track changes are ignored when no lyrics are loaded, since the handling below uses the
        // adapter.
        if (!mLyricsController.lyricsAvailable()) {
            return;
        }

        onTrackStateChanged(event);
    }

    protected void prepareLyricsAdapter(LyricsAdapter lyricsAdapter) {
        mLyricsAdapter = lyricsAdapter;
        // The line index from the adapter is the same index used into mLyrics by seekToLine.
        mLyricsAdapter.setOnLineClickListener(new LyricsAdapter.OnLineClickListener() {
            @Override
            public void onLineClick(final int lineNumber) {
                if (canSeekOnTouch()) {
                    seekToLine(lineNumber);
                }
            }

            /**
             * Indicates if seeking on touch should be allowed based on scrolling behavior.
             *
             * @return Boolean indicating if seek  on touch should be allowed.
             */
            private boolean canSeekOnTouch() {
                // On round and small-rect devices a tap seeks only after the user has scrolled the
                // list by hand; on other devices only while the controls are showing.
                return isCommonCenterControlsFeature ?
                        mScrollDraggingTracker.hasUserScrolled() : areControlsVisible;
            }
        });

        // Read as sticky events because the adapter may be built before this controller has
        // registered on the bus.
        PlayerInfoDirectiveEvent playerInfoDirectiveEvent =
                mEventBus.getStickyEvent(PlayerInfoDirectiveEvent.class);
        mIsScrubingAllowed = isScrubbingAllowed(playerInfoDirectiveEvent);
        Log.d(TAG, "Scrubbing enabled: " + mIsScrubingAllowed);

        mLyricsAdapter.setClickable(mIsScrubingAllowed);
        TrackStateChangedEvent stateChangeEvent =
                mEventBus.getStickyEvent(TrackStateChangedEvent.class);
        // Interlude animation starts enabled only when the last known track state is PLAYING; a
        // missing event means it stays off.
        boolean shouldAnimateInterlude = stateChangeEvent != null
                && stateChangeEvent.getNewState().equals(TrackState.PLAYING);
        mLyricsAdapter.setShouldAnimateInterlude(shouldAnimateInterlude);

        mRecyclerView.setAdapter(mLyricsAdapter);
    }

    private static boolean isScrubbingAllowed(PlayerInfoDirectiveEvent event) {
        // False when there is no player-info event or no progress section; only an explicit
        // allow-scrubbing value enables taps.
        return event != null
                && event.getPlayerInfoDirective().getProgress() != null
                && event.getPlayerInfoDirective().getProgress().getAllowScrubbing();
    }

    private void resetLyricsAdapter() {
        // Does nothing when no adapter is set, so repeated unavailable calls are harmless.
        if (mLyricsAdapter != null) {
            mLyricsAdapter.setOnLineClickListener(null);
            mLyricsAdapter = null;
            mRecyclerView.setAdapter(null);
        }
    }

    void seekToLine(int linePosition) {
        LyricLine line = mLyrics.get(linePosition);
        Log.i(TAG, String.format("Seeking playback position to lyric line: %d, start time: %d",
                linePosition, line.getStartTime()));
        mEventBus.post(new PlaybackSeekEvent(line.getStartTime()));
        // Setting progress locally moves the focus to the tapped line without waiting for the next
        // progress event.
        mLyricsController.setProgress(line.getStartTime());
    }

    private void focusAndScrollToLyricLine(LyricLineState newLineState,
                                           LyricLineState previousLineState) {
        // The adapter updates the focused row before the scroll, so the row that scrolls into view
        // is already highlighted.
        mLyricsAdapter.setFocusedPosition(newLineState, previousLineState);
        scrollToLyricLine(newLineState, previousLineState);
    }

    /**
     * Scrolls to given lyric line.
     * @param newLineState Lyric line state to be presented.
     * @param previousLineState Last state of lyric line in progress.
     */
    void scrollToLyricLine(LyricLineState newLineState, LyricLineState previousLineState) {
        if ( shouldNotScroll(newLineState, previousLineState)) {
            return;
        }

        if ( canSmoothScroll(newLineState, previousLineState)) {
            mRecyclerView.smoothScrollToPosition(newLineState.getLineNumber());
        } else {
            Log.d(TAG, "Scroll to line outside smooth range, hard scrolling");
            mRecyclerView.scrollToPosition(newLineState.getLineNumber());
        }

        // After an automatic scroll, the hand-scrolled and visibility-toggle states are cleared,
        // so later line changes use the normal rules again.
        mScrollDraggingTracker.resetUserScrolled();
        mLyricsVisibilityChanged = false;
    }

    /**
     * Checks if scrolling behavior should be prevented based on current scroll stats.
     *
     * @param newLineState      Lyric line state to be presented.
     * @param previousLineState Last state of lyric line in progress.
     * @return Boolean indicating if scrolling behavior should be prevented.
     */
    private boolean shouldNotScroll(LyricLineState newLineState, LyricLineState previousLineState) {
        // Never scrolls while the user is dragging; a repeat of the same line is skipped unless
        // the view was just toggled or the user has scrolled away.
        return mScrollDraggingTracker.isScrollDragging()
                || (!mLyricsVisibilityChanged
                && newLineState.getLineNumber() == previousLineState.getLineNumber()
                && !mScrollDraggingTracker.hasUserScrolled());
    }

    /**
     * Check if scrolling can be performed smoothly.
     * @param newLineState Lyric line state to be presented.
     * @param previousLineState Last state of lyric line in progress.
     * @return True if scrolling state is smooth.
     */
    private boolean canSmoothScroll(LyricLineState newLineState, LyricLineState previousLineState) {
        return !mLyricsVisibilityChanged
                && (mScrollDraggingTracker.hasUserScrolled()
                || Math.abs(previousLineState.getLineNumber() - newLineState.getLineNumber()) <= 5);
    }

    @Override
    public Animator getControlsUpAnimator() {
        // With common center controls the lyrics list is hidden while the controls are up and
        // shown again when they go down.
        if(isCommonCenterControlsFeature) {
            setLyricContainerVisibility(View.GONE);
        }

        final Resources resources = mContext.getResources();
        final Animator paddingAnimator = getTopPaddingAnimator(resources, true);
        // A new set is built on each call so the padding animator reads the header's current
        // height.
        mControlsUpAnimator = BishopAnimators.animateTogether(
                getHeaderInAnimator(), paddingAnimator);
        mControlsUpAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Cancels a pending initial fade-out so it cannot hide the header that is being
                // faded in.
                mHandler.removeCallbacks(mInitialHeaderFadeOutAnimationRunnable);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                areControlsVisible = true;
            }
        });
        return mControlsUpAnimator;
    }
    private Animator getHeaderInAnimator() {
        Animator animatorSet =  BishopAnimators.animateTogether(
                BishopAnimators.getAnimatorForTarget(mHeaderView, R.animator.lyrics_header_fade_in, mContext),
                BishopAnimators.getAnimatorForTarget(providerLogo, R.animator.lyrics_header_fade_in, mContext));

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // On Rook the header stays GONE even though its fade-in animator still runs.
                if(mIsRook){
                    mHeaderView.setVisibility(View.GONE);
                }
                else{
                    mHeaderView.setVisibility(View.VISIBLE);
                }
            }
        });
        return animatorSet;
    }

    @Override
    public Animator getControlsDownAnimator() {
        if(isCommonCenterControlsFeature) {
            setLyricContainerVisibility(View.VISIBLE);
        }

        final Resources resources = mContext.getResources();
        final Animator paddingAnimator = getTopPaddingAnimator(resources, false);
        // Fades the header out and animates the top padding back to zero in the same set.
        mControlsDownAnimator = BishopAnimators.animateTogether(
                getHeaderOutAnimator(), paddingAnimator);
        mControlsDownAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                areControlsVisible = false;
            }
        });
        return mControlsDownAnimator;
    }

    private Animator getHeaderOutAnimator() {
        return BishopAnimators.animateTogether(
                BishopAnimators.getAnimatorForTarget(mHeaderView, R.animator.lyrics_header_fade_out, mContext),
                BishopAnimators.getAnimatorForTarget(providerLogo, R.animator.lyrics_header_fade_out, mContext));
    }


    @Override
    public Animator getEnterAnimator() {
        // Returns the constructor-supplied set, or the one built by initEnterAnimator once lyrics
        // became available.
        return mLyricsDisplayInAnimator;
    }

    @Override
    public Animator getExitAnimator() {
        return mLyricsDisplayOutAnimator;
    }


    @Override
    public Animator getActivityEnterAnimator() {
        // Activity-level transitions get empty animators, so only the lyrics views themselves
        // animate.
        return BishopAnimators.getEmptyAnimator();
    }

    @Override
    public Animator getActivityExitAnimator() {
        return BishopAnimators.getEmptyAnimator();
    }

    public Animator getToggleEnterAnimator() {
        // Same object as the display-in animator, including its listeners.
        return mLyricsToggleEnterAnimator;
    }

    public Animator getToggleExitAnimator() {
        return mLyricsToggleExitAnimator;
    }

    private void initAnimators(Context context) {
        // Applied on every call, while each animator and the fade-out runnable are created only if
        // still missing.
        initItemAnimator();
        if (mLyricsDisplayInAnimator == null) {
            initEnterAnimator(context);
        }
        if (mLyricsDisplayOutAnimator == null) {
            initExitAnimator(context);
        }
        if (mLyricsToggleEnterAnimator == null) {
            initToggleEnterAnimator(context);
        }
        if (mLyricsToggleExitAnimator == null) {
            initToggleExitAnimator(context);
        }

        if (mInitialHeaderFadeOutAnimationRunnable == null) {
            initInitialHeaderFadeoutAnimator(context);
        }
    }

    void initItemAnimator() {
        // With no item animator, rebinding rows to change the focused line updates them
        // immediately instead of cross-fading.
        mRecyclerView.setItemAnimator(null);
    }

    private void initInitialHeaderFadeoutAnimator(Context context) {
        // The padding part reads the header height now, when the runnable is created, not when it
        // later runs.
        final AnimatorSet initialHeaderFadeoutAnimatorSet = BishopAnimators.animateTogether(
                getHeaderOutAnimator(),
                getTopPaddingAnimator(context.getResources(), false));
        mInitialHeaderFadeOutAnimationRunnable = new Runnable() {
            @Override
            public void run() {
                initialHeaderFadeoutAnimatorSet.start();
            }
        };
    }

    Animator getTopPaddingAnimator(Resources res, boolean isAppearing) {
        final int paddingValue;
        if (mHeaderView != null) {
            // The header height is the padding target; with no header the padding animates between
            // 0 and 0.
            paddingValue = mHeaderView.getHeight();
            Log.d(TAG, String.format("lyrics view top padding %s", paddingValue));
        } else {
            paddingValue = 0;
        }

        final ValueAnimator animator;
        if (isAppearing) {
            // For example, a 120 px header animates padding 0 to 120 when appearing and 120 to 0
            // when disappearing.
            animator = ValueAnimator.ofInt(0, paddingValue);
            animator.setDuration(res.getInteger(R.integer.lyrics_padding_in_animation_duration));
        } else {
            animator = ValueAnimator.ofInt(paddingValue, 0);
            animator.setDuration(res.getInteger(R.integer.lyrics_padding_out_animation_duration));
        }

        animator.setInterpolator(mLinearInterpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                final int value = (int) valueAnimator.getAnimatedValue();
                // The old padding is read on each frame so only the change since the previous
                // frame is applied below.
                final int oldValue = mRecyclerViewContainer.getPaddingTop();
                mRecyclerViewContainer.setPadding(
                        mRecyclerViewContainer.getPaddingLeft(),
                        value,
                        mRecyclerViewContainer.getPaddingRight(),
                        mRecyclerViewContainer.getPaddingBottom());
                // Scrolling by the same change the padding just made offsets the shift, e.g.
                // padding 40 to 60 scrolls by 20, so the visible lines stay where they were.
                mRecyclerView.scrollBy(0, value - oldValue);
            }
        });
        return animator;
    }

    void initEnterAnimator(final Context context) {
        mLyricsDisplayInAnimator = BishopAnimators.animateViewsTogether(context,
                R.animator.lyrics_display_enter,
                mRecyclerViewContainer,
                mHeaderView,
                providerLogo);

        mLyricsDisplayInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // On Rook the header is kept GONE and no padding is added; otherwise the list is
                // padded and scrolled by the header height so no line is hidden under it.
                if(mIsRook){
                    mHeaderView.setVisibility(View.GONE);
                }
                else{
                    mHeaderView.setVisibility(View.VISIBLE);
                    final int headerHeight = mHeaderView.getHeight();
                    mRecyclerViewContainer.setPadding(
                            mRecyclerViewContainer.getPaddingLeft(),
                            headerHeight,
                            mRecyclerViewContainer.getPaddingRight(),
                            mRecyclerViewContainer.getPaddingBottom());
                    mRecyclerView.scrollBy(0, mHeaderView.getHeight());
                }

                // The container is made visible only if the last requested state was VISIBLE.
                if(mCurrentViewState == View.VISIBLE) {
                    mRecyclerViewContainer.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                // The header fade-out is scheduled only when the controls are not up; otherwise
                // the controls animators handle the header.
                if (!mControlsUp) {
                    mHandler.postDelayed(mInitialHeaderFadeOutAnimationRunnable,
                            mInitialHeaderDisplayTimeout);
                }
            }
        });
    }

    void initExitAnimator(final Context context) {
        mLyricsDisplayOutAnimator = BishopAnimators.animateViewsTogether(context,
                R.animator.lyrics_display_exit,
                mRecyclerViewContainer,
                mHeaderView,
                providerLogo);
        mLyricsDisplayOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // INVISIBLE rather than GONE keeps both views in the layout for the next enter
                // animation.
                mHeaderView.setVisibility(View.INVISIBLE);
                mRecyclerViewContainer.setVisibility(View.INVISIBLE);
            }
        });
    }

    void initToggleEnterAnimator(final Context context) {
        // Builds the display animator first if needed, so the toggle animator never aliases a
        // missing set.
        if (mLyricsDisplayInAnimator == null) {
            initEnterAnimator(context);
        }
        mLyricsToggleEnterAnimator = mLyricsDisplayInAnimator;
    }

    void initToggleExitAnimator(final Context context) {
        if (mLyricsDisplayOutAnimator == null) {
            initExitAnimator(context);
        }
        mLyricsToggleExitAnimator = mLyricsDisplayOutAnimator;
    }

    void onTrackStateChanged(final TrackStateChangedEvent event) {
        Log.i(TAG, String.format("track state changed: new state: %s, previous state: %s",
                event.getNewState(), event.getPreviousState()));
        // The new track id is compared with the media id stored by bindData to tell whether these
        // lyrics belong to the playing track.
        final String newTrackId = event.getStateBag().getTrackInfo().getTrackId();
        Log.i(TAG, String.format("onTrackStateChanged: playerInfoId=%s, newtrackId=%s",
                mMediaId, newTrackId));

        mShouldAutoScroll = PlayerInfoComparison.areSameMedia(newTrackId, mMediaId);

        if (!mShouldAutoScroll) {
            // A different track stops any scroll in progress and turns off the interlude animation
            // while its lyrics are shown.
            mRecyclerView.stopScroll();
            mLyricsAdapter.setShouldAnimateInterlude(false);
        } else {
            handleNewTrackState(event.getNewState());
        }

        Log.d(TAG, "auto scroll " + mShouldAutoScroll);
    }

    void handleNewTrackState(TrackState newState) {
        if (newState == null) {
            return;
        }

        // PLAYING restores interlude animation and the scrubbing-based clickability; FINISHED
        // sends and resets metrics, disables taps and then falls through; every other state only
        // turns the interlude animation off.
        switch (newState) {
            case PLAYING:
                mLyricsAdapter.setShouldAnimateInterlude(true);
                mLyricsAdapter.setClickable(mIsScrubingAllowed);
                break;
            case FINISHED:
                mLyricsMetricsController.sendReport();
                mLyricsMetricsController.reset();
                mLyricsAdapter.setClickable(false);
                // falls through
            default:
                mLyricsAdapter.setShouldAnimateInterlude(false);
                break;
        }
    }

    /**
     * Reports which lyric rows are on screen each time a row view is attached; detaching records
     * nothing.
     */
    class LyricsLinesAttachStateChangeListener implements
            RecyclerView.OnChildAttachStateChangeListener {

        /**
         * The same metrics controller instance that the outer class holds.
         */
        private LyricsViewedMetricsController mLyricsMetricsController;

        public LyricsLinesAttachStateChangeListener(
                LyricsViewedMetricsController lyricsMetricsController) {
            super();
            mLyricsMetricsController = lyricsMetricsController;
        }

        public void onChildViewAttachedToWindow(View view) {
            invokeMetricsReporter();
        }

        public void onChildViewDetachedFromWindow(View view) {
            // Do nothing
        }

        void invokeMetricsReporter() {
            // Skipped when no lyrics are loaded, since the visible rows then carry nothing to
            // report.
            if (!mLyricsController.lyricsAvailable()) {
                return;
            }

            // Relies on the layout manager set in the outer constructor; the first and last
            // visible positions are passed on as the viewed range.
            LyricsLinearLayoutManager lm = (LyricsLinearLayoutManager) mRecyclerView.getLayoutManager();
            int firstVisibleItemIndex = lm.findFirstVisibleItemPosition();
            int lastVisibleItemIndex = lm.findLastVisibleItemPosition();
            mLyricsMetricsController.setLinesViewed(firstVisibleItemIndex, lastVisibleItemIndex);
        }
    }
}
