/*
 * Horizontal RecyclerView layout manager with two modes: a fast mode, where items scroll as a
 * strip and snap to the center when scrolling settles, and a single-item mode, where one item
 * fills the view and page changes run as Android transitions. Switching modes zooms the whole
 * RecyclerView. Entering single-item mode scales it up by a factor taken from a background
 * ImageView, commits the mode and resets the scale. Leaving it commits fast mode while still
 * scaled up, then animates down and scrolls toward a target. Touch listeners, a scroll listener
 * and an item decoration added on attach drive these changes through shared fields: the mode, the
 * incoming and outgoing indices, and in-progress flags.
 */
package amazon.fluid.widget;

import amazon.fluid.alexa.R;
import amazon.fluid.util.SettingsUtil;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.transition.Fade;
import android.transition.Scene;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.VelocityTrackerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Implementation of the
 * {@link RecyclerView.LayoutManager} abstract class used by RecyclerView.
 * This class adds a second mode of scrolling called single-item scroll mode, where
 * one view is displayed per screen, compared to the traditional horizontally-scrolling mode.
 * <br><br>
 * The mode can be changed by calling the {@link #goToScrollMode(ScrollMode)} method.
 * <br><br>
 * This layout manager does not support vertical scrolling.
 */
public class SpeechHorizontalLayoutManager extends LinearLayoutManager {

    private static final String TAG = SpeechHorizontalLayoutManager.class.getSimpleName();

    /**
     * One 500 ms fade, created once in the static block and shared by every instance of this
     * class, used for both swipe directions when no transition is supplied.
     */
    private final static Transition DEFAULT_PAGE_CHANGE_TRANSITION;

    /**
     * Listener notified before views are attached by this layout manager.
     */
    public interface ViewAttachmentListener {
        /**
         * Notifies the client before a view is about to be attached by this layout manager.
         *
         * @param view View that is about to be attached
         * @param scrollMode Current scroll mode of the view
         * @param recyclerView parent RecyclerView of this LayoutManager
         */
        void onAboutToAttachView(View view,
                                 ScrollMode scrollMode,
                                 RecyclerView recyclerView);
    }

    /**
     * Interpolator for starting animations
     */
    private static final Interpolator INTERPOLATOR_DECELERATE = new DecelerateInterpolator(1.72f);

    private final Context mContext;
    /**
     * Reused for every fast-mode smoothScrollToPosition call; its target position is reset before
     * each start.
     */
    private CenterSnappedLinearSmoothScroller mSmoothScroller;
    private ViewAttachmentListener mViewAttachmentListener;

    // Position of the view, or -1 if it is unknown
    private int mCurrentPosition = -1;

    /**
     * Read only in onAttachedToWindow, so it must be set before attach to decide whether the swipe
     * detector is registered.
     */
    private boolean mSwipeEnabled = true;
    /**
     * When false, a single-item swipe only pages by one item and never jumps to fast mode.
     */
    private boolean mFastScrollEnabled = true;
    /**
     * goToScrollMode before attach only stores the new mode here, so the zoom animation is skipped
     * in that case.
     */
    private ScrollMode mScrollMode = ScrollMode.FAST;
    private SwipeThresholdDetector mSwipeThresholdDetector;
    /**
     * Delay in milliseconds before the posted runnable moves a freshly attached fast-mode list
     * into single-item mode; init replaces the value with the configured setting.
     */
    private long mFastscrollInitialTimeout = 1000;
    /**
     * Posted in onAttachedToWindow. Removed on detach and on any touch seen by
     * FastScrollItemClickListener, so touching the list keeps it in fast mode.
     */
    private Runnable mSingleItemRunnable;
    /**
     * Last zoom-in set built by startTransitionToSingleScroll; a running one blocks a second start
     * and is what taps end early.
     */
    private Animator mToSingleItemModeAnimator;
    /**
     * Set while the zoom-in is being played backward, so the set's end listener keeps fast mode
     * instead of committing single-item mode.
     */
    private boolean mIsReversingSingleItemModeAnimator;
    /**
     * Scale-and-fade set played when returning to fast mode; a running one is cancelled before a
     * new one is built.
     */
    private AnimatorSet mScrollModeAnimator;
    /**
     * True from the start of startTransitionToFastScroll until its translation animator starts.
     * While set, horizontal scrolling, fast-mode taps and the zoom timer's action are all blocked.
     */
    private boolean mIsChangingScrollModes;
    /**
     * Value animators from 0 to 1 used only as timers: the first snaps the center item, then
     * starts the second, which zooms into it.
     */
    private ValueAnimator mCenterSnapTimer;
    private ValueAnimator mCenterAndZoomOnItemTimer;
    private int mBackgroundIdFastScroll;
    private int mBackgroundIdSingleItem;
    private RecyclerView mRecyclerView;
    private FastScrollItemClickListener mFastScrollItemClickListener;
    private FastScrollItemDecoration mFastScrollItemDecoration;
    private FastScrollToSingleItemTouchListener mFastScrollToSingleItemTouchListener;
    private RecyclerView.OnScrollListener mFastScrollOnIdleCenterSnapListener;
    /**
     * Offset passed to scrollToPositionWithOffset when entering fast mode away from either end,
     * computed in calculateScaleFactor.
     */
    private int mFastScrollItemOffsetToCenter;
    /**
     * Scroll animation run after leaving single-item mode; any touch seen by
     * FastScrollItemClickListener cancels it.
     */
    private ValueAnimator mFastScrollTranslationAnimator;
    /**
     * Scale applied to the RecyclerView at the enlarged end of both mode transitions. Defaults to
     * 2, can come from XML, and calculateScaleFactor replaces it when it finds a background image.
     */
    private float mModeTransitionScaleFactor = 2.0f;
    private ImageView.ScaleType mBackgroundScaleTypeSingleItem = ImageView.ScaleType.CENTER_CROP;
    /**
     * Kept separately from the set so reverseTransitionToSingleScroll can play each axis backward.
     */
    private ValueAnimator mToSingleItemModeScaleXAnimator;
    private ValueAnimator mToSingleItemModeScaleYAnimator;
    /**
     * Swipe transitions run on page changes; the exit and enter transitions stay null unless
     * given, and null skips that step.
     */
    private Transition mTransitionSwipeLeft;
    private Transition mTransitionSwipeRight;
    private Transition mTransitionSingleItemExit;
    private Transition mTransitionSingleItemEnter;

    static {
        // Built once per class load and shared by all instances, so its 500 ms duration applies
        // everywhere it is used.
        DEFAULT_PAGE_CHANGE_TRANSITION = new Fade();
        DEFAULT_PAGE_CHANGE_TRANSITION.setDuration(500);
    }

    /**
     * Constructor specified in RecyclerView.LayoutManager
     * @param context Current context, will be used to access resources.
     */
    public SpeechHorizontalLayoutManager(Context context) {
        super(context);
        mContext = context;
        // The XML constructor chooses these from attributes instead; here both directions start
        // with the shared fade.
        mTransitionSwipeLeft = DEFAULT_PAGE_CHANGE_TRANSITION;
        mTransitionSwipeRight = DEFAULT_PAGE_CHANGE_TRANSITION;
        // init needs mContext for the smooth scroller, the settings lookup and the accessibility
        // check, so it runs after the assignment.
        init();
    }

    /**
     * XML constructor for use in XMLs. Arguments specified in {@link RecyclerView.LayoutManager}.
     */
    public SpeechHorizontalLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        // init runs before attributes are read, so it may already have turned fast scroll off, and
        // the attribute values below override its defaults.
        init();

        // Theme-resolved attributes from XML; the TypedArray is recycled in the finally block even
        // if inflating a transition throws.
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.SpeechHorizontalLayoutManager,
                defStyleAttr,
                defStyleRes);
        try {
            final TransitionInflater inflater = TransitionInflater.from(mContext);

            int swipeRightTransitionId = a.getResourceId(
                R.styleable.SpeechHorizontalLayoutManager_swipeRightTransition,
                0);
            // A resource id of 0 means the attribute is absent, and the shared fade is used
            // instead.
            mTransitionSwipeRight = swipeRightTransitionId > 0
                ? inflater.inflateTransition(swipeRightTransitionId)
                : DEFAULT_PAGE_CHANGE_TRANSITION;

            int swipeLeftTransitionId = a.getResourceId(
                R.styleable.SpeechHorizontalLayoutManager_swipeLeftTransition,
                0);
            mTransitionSwipeLeft = swipeLeftTransitionId > 0
                    ? inflater.inflateTransition(swipeLeftTransitionId)
                    : DEFAULT_PAGE_CHANGE_TRANSITION;

            int singleItemScrollExitTransitionId = a.getResourceId(
                R.styleable.SpeechHorizontalLayoutManager_singleItemScrollExitTransition,
                0);
            // Without the attribute the field stays null, and startTransitionToFastScroll skips
            // the overlay fade and its delay.
            if (singleItemScrollExitTransitionId > 0) {
                mTransitionSingleItemExit = inflater.inflateTransition(singleItemScrollExitTransitionId);
            }

            int singleItemScrollEnterTransitionId = a.getResourceId(
                R.styleable.SpeechHorizontalLayoutManager_singleItemScrollEnterTransition,
                0);
            // Without the attribute the field stays null, and the zoom-in commits single-item mode
            // without a delayed transition.
            if (singleItemScrollEnterTransitionId > 0) {
                mTransitionSingleItemEnter = inflater.inflateTransition(singleItemScrollEnterTransitionId);
            }


            // Must be known before attach, because only onAttachedToWindow reads it to register
            // the swipe detector.
            mSwipeEnabled = a.getBoolean(R.styleable.SpeechHorizontalLayoutManager_swipeEnabled, true);
            // Fast scroll stays off when init turned it off for accessibility. Otherwise the
            // attribute decides, and a false value switches to single-item mode.
            setFastScrollEnabled(mFastScrollEnabled
                    && a.getBoolean(R.styleable.SpeechHorizontalLayoutManager_fastScrollModeEnabled, true));

            // A starting value only; calculateScaleFactor overwrites it before a zoom whenever it
            // finds a displayed background image.
            mModeTransitionScaleFactor = a.getFloat(R.styleable.SpeechHorizontalLayoutManager_modeTransitionScaleFactor, 2.0f);
        } finally {
            a.recycle();
        }
    }


    /**
     * Shared setup for both constructors. The timers are created here because the scroll listener
     * built below starts and cancels them.
     */
    private void init() {
        mSwipeThresholdDetector = new SwipeThresholdDetector();
        mSmoothScroller = new CenterSnappedLinearSmoothScroller(mContext);
        // The override forces HORIZONTAL whatever is passed, so this call also logs the
        // unsupported-operation warning.
        setOrientation(HORIZONTAL);
        setupFastScrollTimerAnimators();

        // Asks SettingsUtil for the value under this key, passing 1000 as the default and a parser
        // that reads the text as a long.
        mFastscrollInitialTimeout =
                SettingsUtil.get("kfluid.fastScrollInitialTimeout", 1000L, new SettingsUtil.IParser<Long>() {
                    @Override
                    public Long parse(String value) {
                        return Long.parseLong(value);
                    }
                });

        // When accessibility or touch exploration is on, fast mode is turned off. With no
        // RecyclerView yet, the resulting goToScrollMode only stores SINGLE_ITEM.
        if (isVoiceViewEnabled()) {
            Log.d(TAG, "VoiceView enabled, disabling fastscroll");
            setFastScrollEnabled(false);
        }

        // Posted on attach after the timeout; goToScrollMode then zooms into whichever item is
        // nearest the center.
        mSingleItemRunnable = new Runnable() {
            @Override
            public void run() {
                goToScrollMode(ScrollMode.SINGLE_ITEM);
            }
        };

        // In fast mode a drag arms the listener, and the next idle state starts the snap timer
        // once. The timer's own smooth scroll settles without a drag, so it does not restart the
        // timer.
        mFastScrollOnIdleCenterSnapListener = new RecyclerView.OnScrollListener() {
            boolean mShouldCenterOnIdle;

            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView,
                                             final int newState) {
                if (isFastScroll()) {
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            if (mShouldCenterOnIdle) {
                                mShouldCenterOnIdle = false;
                                mCenterSnapTimer.start();
                            }
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            // A user drag cancels both timers so a pending snap or zoom cannot
                            // fight the finger.
                            mShouldCenterOnIdle = true;
                            mCenterSnapTimer.cancel();
                            mCenterAndZoomOnItemTimer.cancel();
                        default:
                            break;
                    }
                }
            }
        };
    }

    /**
     * Sets the swipe right transition.
     * @param transition Swipe right transition.
     */
    public void setTransitionSwipeRight(final Transition transition) {
        mTransitionSwipeRight = transition;
    }

    /**
     * Sets the swipe left transition.
     * @param transition Swipe left transition.
     */
    public void setTransitionSwipeLeft(final Transition transition) {
        mTransitionSwipeLeft = transition;
    }

    /**
     * Sets the transition for entering single item mode.
     */
    public void setTransitionSingleItemEnter(final Transition transition) {
        mTransitionSingleItemEnter = transition;
    }


    /**
     * Enables or disables fast scroll mode. When fast scroll is disabled, switches to single item mode.
     */
    public void setFastScrollEnabled(final boolean enabled) {
        // Only a change takes effect. Disabling also forces single-item mode, while enabling
        // leaves the current mode as it is.
        if (mFastScrollEnabled != enabled) {
            mFastScrollEnabled = enabled;
            Log.d(TAG, "fastScrollEnabled: " + mFastScrollEnabled);

            if (!mFastScrollEnabled) {
                goToScrollMode(ScrollMode.SINGLE_ITEM);
            }
        }
    }

    /**
     * Sets the id of the background ImageView for the current scroll mode. To be used in
     * {@link #calculateScaleFactor(View)}, where the id is used to find the background ImageView
     * in the item view of the RecyclerView adapter.
     * @param backgroundImageViewId Resource id of the ImageView in the view of the RecyclerView adapter.
     */
    public void setBackgroundImageViewId(final int backgroundImageViewId, final ScrollMode scrollMode) {
        // The branch follows the scrollMode argument.
        switch (scrollMode) {
            case SINGLE_ITEM:
                mBackgroundIdSingleItem = backgroundImageViewId;
                break;
            case FAST:
                mBackgroundIdFastScroll = backgroundImageViewId;
                break;
            default:
                Log.wtf(TAG, "setBackgroundImageViewId: Unknown scrollMode " + scrollMode);
        }
    }

    /**
     * Decides in calculateScaleFactor whether the smaller or the larger displayed side of the
     * background is matched to the single-item size.
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        mBackgroundScaleTypeSingleItem = scaleType;
    }


    /**
     * Index pair for one single-item page change. An outgoing index of -1 means there is nothing
     * to animate from, and both start at 0.
     */
    protected static final class Options {

        int mIncomingIndex;

        int mOutgoingIndex;

        @Override
        public String toString() {
            return String.format("mIncomingIndex=%s, mOutgoingIndex=%s", mIncomingIndex,
                    mOutgoingIndex);
        }

    }

    /**
     * Written by scrollToPosition and read by onLayoutChildren, which runs later through
     * requestLayout.
     */
    protected final Options mOptions = new Options();

    @Override
    public void onLayoutChildren(final RecyclerView.Recycler recycler, final RecyclerView.State state) {
        // In single-item mode a layout fills only when a change is pending and the incoming index
        // differs from mCurrentPosition. For example, after setScrollMode sets the position to -1
        // and asks for index 5, 5 differs from -1, so it fills and records 5. Later passes with 5
        // == 5 skip, so the page transition does not run again.
        switch (getScrollMode()) {
            case SINGLE_ITEM:
                if ((getChildCount() == 0 || mOptions.mOutgoingIndex != mOptions.mIncomingIndex)
                            && mOptions.mIncomingIndex != getCurrentPosition()) {
                    // Recorded before filling, so any layout triggered while the transition runs
                    // sees the incoming index as current and does not fill again.
                    setCurrentPosition(mOptions.mIncomingIndex);
                    fillSingleItem(recycler, mOptions);
                }
                break;
            default:
                // Fast mode keeps the normal linear layout, with the item decoration adding side
                // spacing.
                super.onLayoutChildren(recycler, state);
        }
    }

    /**
     * Fills the layout with a single item. Depending on the incoming and outgoing index,
     * will perform a swipe left, swipe right, or fade.
     */
    protected void fillSingleItem(final RecyclerView.Recycler recycler, final Options options) {
        // Both views come back bound, measured and laid out to the full size, or null when an
        // index is out of range, such as -1 for the outgoing side.
        final View incomingView = getViewForPosition(recycler, options.mIncomingIndex);
        final View outgoingView = getViewForPosition(recycler, options.mOutgoingIndex);
        if (incomingView != null) {
            // With no outgoing index, the incoming view replaces all children with no animation;
            // this happens right after a mode change.
            if (options.mOutgoingIndex == -1) {
                removeAllViews();
                addView(incomingView);
            } else {
                Log.d(TAG, "running page change transition");
                final Direction direction;
                // A lower incoming index uses the right-swipe transition: going from 4 to 3 gives
                // RIGHT, and from 4 to 5 gives LEFT.
                if (options.mIncomingIndex < options.mOutgoingIndex) {
                    direction = Direction.RIGHT;
                } else {
                    direction = Direction.LEFT;
                }
                runTransition(getPageChangeTransition(outgoingView, incomingView, recycler,
                    direction), incomingView, outgoingView, recycler);
            }
        }
    }

    private enum Direction {
        LEFT, RIGHT
    }

    /**
     * Chooses between the two configured swipe transitions by direction.
     */
    private Transition getPageChangeTransition(View outgoingView, View incomingView, RecyclerView.Recycler recycler, Direction direction) {
        final Transition transition;
        switch(direction) {
            case LEFT:
                transition = mTransitionSwipeLeft;
                break;
            case RIGHT:
                transition = mTransitionSwipeRight;
                break;
            default:
                Log.d(TAG, "getPageChangeTransition, expected LEFT or RIGHT transition direction, defaulting to RIGHT");
                transition = mTransitionSwipeRight;
        }

        return transition;
    }

    private void runTransition(Transition transition, final View incomingView, final View outgoingView, final RecyclerView.Recycler recycler) {
        // The RecyclerView is the scene root and the incoming view its only content. Entering the
        // scene removes the root's current children, including the outgoing view, and adds the
        // incoming one, animated by the transition.
        final Scene scene = new Scene(mRecyclerView, incomingView);
        TransitionManager.go(scene, transition);
    }

    @Override
    public void onAttachedToWindow(final RecyclerView recyclerView) {
        Log.d(TAG, "onAttachedToWindow");

        // Touch listeners are asked in the order added, and the first to return true takes the
        // gesture. The swipe detector, if enabled, comes before the tap listeners.
        super.onAttachedToWindow(recyclerView);
        mRecyclerView = recyclerView;
        if (mSwipeEnabled) {
            mRecyclerView.addOnItemTouchListener(mSwipeThresholdDetector);
        }
        // New listener and decoration instances are made on each attach; detach removes these same
        // instances.
        mFastScrollItemClickListener = new FastScrollItemClickListener();
        mFastScrollItemDecoration = new FastScrollItemDecoration();
        mFastScrollToSingleItemTouchListener = new FastScrollToSingleItemTouchListener();
        mRecyclerView.addOnItemTouchListener(mFastScrollItemClickListener);
        mRecyclerView.addItemDecoration(mFastScrollItemDecoration);
        mRecyclerView.addOnScrollListener(mFastScrollOnIdleCenterSnapListener);
        mRecyclerView.addOnItemTouchListener(mFastScrollToSingleItemTouchListener);

        // disable item animations; page changes are animated by the transitions of this class.
        mRecyclerView.setItemAnimator(null);

        // A fast-mode list with items switches itself to single-item mode after the timeout unless
        // a touch removes the runnable first.
        if (mScrollMode == ScrollMode.FAST && getItemCount() > 0) {
            recyclerView.postDelayed(mSingleItemRunnable, mFastscrollInitialTimeout);
        }
    }

    @Override
    public void onDetachedFromWindow(final RecyclerView view, final RecyclerView.Recycler recycler) {
        // Undoes every registration from attach and drops a pending auto-switch, so the runnable
        // cannot fire after detach.
        super.onDetachedFromWindow(view, recycler);
        mRecyclerView.removeOnScrollListener(mFastScrollOnIdleCenterSnapListener);
        mRecyclerView.removeOnItemTouchListener(mSwipeThresholdDetector);
        mRecyclerView.removeOnItemTouchListener(mFastScrollItemClickListener);
        mRecyclerView.removeItemDecoration(mFastScrollItemDecoration);
        mRecyclerView.removeOnItemTouchListener(mFastScrollToSingleItemTouchListener);
        mRecyclerView.removeCallbacks(mSingleItemRunnable);
    }


    /**
     * Obtain a view for the position, measuring the view before returning and ensuring that the
     * position is within the bounds of the adapter's indices.
     *
     * @param recycler  Recycler to acquire the view from.
     * @param position  Adapter position to attach.
     * @return the laid out view, or null if the position is out of bounds.
     */
    private View getViewForPosition(final RecyclerView.Recycler recycler, final int position) {
        View view = null;
        // Out-of-range positions, including -1 and any position in an empty adapter, return null
        // and are only logged.
        if (position >= 0 && position < getItemCount()) {

            view = recycler.getViewForPosition(position);
            // Measured exactly at the layout manager's size so one item fills the view in
            // single-item mode.
            view.measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY));

            // Laid out at the origin but not attached; callers add it themselves or hand it to a
            // Scene.
            layoutDecorated(view, 0, 0, getWidth(), getHeight());
        } else {
            Log.d(TAG, String.format("getViewForPosition: ignoring request due to index out of bounds: index=%s", position));
        }

        return view;
    }

    public void setViewAttachmentListener(final ViewAttachmentListener viewAttachmentListener) {
        mViewAttachmentListener = viewAttachmentListener;
    }

    /**
     * The single-argument LayoutManager.addView delegates to this overload, so both fillSingleItem
     * and the linear layout pass notify the listener before attaching.
     */
    @Override
    public void addView(View child, int index) {
        if (mViewAttachmentListener != null) {
            mViewAttachmentListener.onAboutToAttachView(child, mScrollMode, mRecyclerView);
        }

        super.addView(child, index);
    }

    @Override
    public void setOrientation(int orientation) {
        // Whatever value is passed, HORIZONTAL is applied.
        super.setOrientation(HORIZONTAL);
        Log.w(TAG, "Unsupported Operation: setOrientation, only HORIZONTAL orientation is supported");
    }

    /**
     * Scrolls to the target position. How this method scrolls to the target position depends on the value of {@link #getScrollMode()}.
     * @param i Target position
     */
    @Override
    public void scrollToPosition(int i) {
        switch (mScrollMode) {
            case SINGLE_ITEM:
                // The outgoing index is what is shown now, and the incoming one is clamped to the
                // adapter: with 10 items, 12 becomes 9 and -3 becomes 0. Equal indices request no
                // layout, so nothing changes.
                mOptions.mOutgoingIndex = getCurrentPosition();
                mOptions.mIncomingIndex = (int) clamp(
                        i,
                        0,
                        getItemCount() - 1);
                if (mOptions.mOutgoingIndex != mOptions.mIncomingIndex) {
                    requestLayout();
                }
                break;
            default:
                super.scrollToPosition(i);
        }
    }

    @Override
    public void scrollToPositionWithOffset(int i, int offset) {
        switch (mScrollMode) {
            case SINGLE_ITEM:
                // Single-item mode shows one full-size item, so an offset has nothing to act on.
                scrollToPosition(i); // ignore offset
                break;
            default:
                super.scrollToPositionWithOffset(i, offset);
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView view, RecyclerView.State state, int position) {
        // NO_POSITION is ignored in both modes.
        if (position == RecyclerView.NO_POSITION) {
            Log.d(TAG, "smoothScrollToPosition: NO_POSITION, doing nothing");
        } else {
            switch (mScrollMode) {
                case SINGLE_ITEM:
                    // ignore smooth scrolling,  always center
                    scrollToPosition(position);
                    break;
                default:
                    // The custom scroller centers the target rather than aligning its edge.
                    mSmoothScroller.setTargetPosition(position);
                    startSmoothScroll(mSmoothScroller);
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Consumes no vertical scroll, so vertical drags do not move the list.
        return 0;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        switch (mScrollMode) {
            case SINGLE_ITEM:
                // Consuming nothing keeps drags from moving the single item; paging comes from
                // SwipeThresholdDetector instead.
                return 0;
            default:
                return super.scrollHorizontallyBy(dx, recycler, state);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        // Horizontal scrolling is refused while a mode change runs, so drags cannot disturb the
        // scaled list.
        return super.canScrollHorizontally() && !mIsChangingScrollModes;
    }

    public boolean isFastScroll() {
        return mScrollMode == ScrollMode.FAST;
    }

    /**
     * @return position of the item that is centered. If only one position has views attached, then it returns the one with views attached.
     */
    public int getCurrentPosition() {
        // Single-item mode uses the stored index, which is -1 right after a mode change. Fast mode
        // derives the index from the visible views.
        switch (mScrollMode) {
            case SINGLE_ITEM:
                return mCurrentPosition;
            default:
                return findCenterPosition();
        }
    }

    /**
     * Uses the middle visible position when the visible count is odd. For an even count, it
     * compares the two middle views by their distance to the center. For example, visible 3 to 6
     * gives candidates 4 and 5, and the closer one wins. With no views both ends are -1, which is
     * returned.
     */
    private int findCenterPosition() {
        int fistVisiblePosition = super.findFirstVisibleItemPosition();
        int lastVisiblePosition = super.findLastVisibleItemPosition();

        int center;

        if (fistVisiblePosition == lastVisiblePosition) { // only one on screen
            center = fistVisiblePosition;
        } else {
            int numVisibleItems = lastVisiblePosition - fistVisiblePosition + 1;
            if (numVisibleItems % 2 == 1) { // we can get the center correctly because there are odd numbers of items visible
                center = (lastVisiblePosition + fistVisiblePosition) / 2;
            } else { // even number of items visible, calculate closest item to center.
                int leftCenter = (lastVisiblePosition + fistVisiblePosition) / 2;
                int rightCenter = leftCenter + 1;
                int dxLeftItem = Math.abs(calculateDxToCenter(findViewByPosition(leftCenter)));
                int dxRightItem = Math.abs(calculateDxToCenter(findViewByPosition(rightCenter)));
                center = (dxLeftItem < dxRightItem) ? leftCenter : rightCenter;
            }
        }
        return center;
    }

    /**
     * Transitions to the given scroll mode. If it is already in that scroll mode, does nothing.
     * @param newScrollMode  mode to switch to, cannot be null.
     */
    public void goToScrollMode(ScrollMode newScrollMode) {
        // Requesting the current mode again does nothing.
        if (mScrollMode == newScrollMode) return;

        if (mRecyclerView == null) { // no recyclerview set, just stash it until it is needed.
            // Before attach only the field changes, so no zoom runs and a later attach lays out
            // directly in that mode.
            mScrollMode = newScrollMode;
            return;
        }

        // Read while still in the old mode: the stored index in single-item mode, the centered one
        // in fast mode.
        final int index = getCurrentPosition();
        switch(newScrollMode) {
            case SINGLE_ITEM:
                startTransitionToSingleScroll(index);
                break;
            case FAST:
                // Same start and final position, so the translation after the mode change scrolls
                // by zero.
                startTransitionToFastScroll(index, index); // no offset
                break;
            default:
                Log.e(TAG, String.format("goToScrollMode: unknown ScrollMode '%s'", newScrollMode));
        }
    }

    private float clamp(float n, float min, float max) {
        // Returns min when n is below it and max when n is above it. With max below min, as for an
        // empty adapter, the result is min.
        return Math.max(min, Math.min(max, n));
    }

    private ViewGroup getRecyclerViewParent() {
        // Requires the RecyclerView's parent to be a ViewGroup; the overlay frames are added to
        // it.
        return (ViewGroup)mRecyclerView.getParent();
    }

    /**
     * Starts transition to fast scroll, performing a shrink and fade of the RecyclerView.
     * If {@link #mTransitionSingleItemExit} is set, that transition is run first.
     * Transition happens only if not already in fast scroll mode or is currently not changing scroll modes.
     * @param startPosition Position of item to remain in center of the screen. In most cases this is
     *                      the index to center on when entering fast scroll mode.
     * @param finalPosition Position to scroll to once in fast scroll mode.
     */
    private void startTransitionToFastScroll(final int startPosition, final int finalPosition) {
        // Runs in stages. It computes the scale and switches to fast mode enlarged in a posted
        // step, then runs the optional exit transition. After that transition's duration it
        // animates scale and alpha back to 1, and 67 ms later scrolls toward finalPosition and
        // starts the snap timer.
        if (mIsChangingScrollModes || mScrollMode == ScrollMode.FAST) return;

        mIsChangingScrollModes = true;
        Log.d(TAG, "startFastScroll");

        // In single-item mode the only child is the displayed item.
        View view = getChildAt(0);
        // Its runnable is posted before the delayed one below, so with a zero delay it still runs
        // first. The scale-down therefore starts from the enlarged fast mode.
        setUpScalingFactorForTransitionToFastScroll(view, startPosition); // posts the switch to fast scroll mode

        if (mTransitionSingleItemExit != null) {
            Log.d(TAG, "Starting singleItemExit transition");
            // The item moves into a throwaway frame in the parent. Adding and removing the frame
            // inside one delayed transition lets the exit transition animate its disappearance.
            mRecyclerView.removeView(view);
            // Add our view to overlay frame temporarily to perform a shrink and fade
            ViewGroup overlayFrame = getOverlayFrame();
            overlayFrame.addView(view);

            ViewGroup parent = getRecyclerViewParent();
            parent.addView(overlayFrame);
            TransitionManager.beginDelayedTransition(parent, mTransitionSingleItemExit);
            parent.removeView(overlayFrame);
        }

        // without an exit transition, the next part runs without delay.
        final long ToNextPartTransitionDelay = (mTransitionSingleItemExit == null)
                ? 0
                : mTransitionSingleItemExit.getDuration();

        // Scale goes from the transition factor to 1 and alpha back to 1, both over 1000 ms with
        // the decelerate interpolator.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Scale the RecyclerView from the single item scale back down to its normal size.
                ValueAnimator anim = ValueAnimator.ofFloat(mModeTransitionScaleFactor, 1f);
                anim.setInterpolator(INTERPOLATOR_DECELERATE);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float scale = (float) animation.getAnimatedValue();
                        mRecyclerView.setScaleX(scale);
                        mRecyclerView.setScaleY(scale);
                    }
                });

                final ObjectAnimator fade =
                        ObjectAnimator.ofFloat(mRecyclerView, View.ALPHA,
                                mRecyclerView.getAlpha(), 1f);

                // A set still running from an earlier change is cancelled so two sets never drive
                // scale and alpha at once.
                if (mScrollModeAnimator != null && mScrollModeAnimator.isRunning()) {
                    mScrollModeAnimator.cancel();
                }
                mScrollModeAnimator = new AnimatorSet();

                mScrollModeAnimator.playTogether(anim, fade);
                mScrollModeAnimator.setDuration(1000);
                mScrollModeAnimator.start();


                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // One step is an item width plus 12 px, matching the 6 px the decoration
                        // puts on each side. For example, width 200, start 5 and final 2 give 212
                        // * 3 = 636, negated to -636 because the target is lower.
                        float offsetScaled = (getChildAt(0).getWidth() + 12);
                        int offset = (int) (offsetScaled) * Math.abs(finalPosition - startPosition);
                        if (finalPosition < startPosition) {
                            offset *= -1;
                        }
                        Log.d(TAG, "fastScrollTranslation: " + offset);
                        mFastScrollTranslationAnimator = ValueAnimator.ofFloat(0, offset);
                        mFastScrollTranslationAnimator.setInterpolator(INTERPOLATOR_DECELERATE);
                        mFastScrollTranslationAnimator.setDuration(1000);
                        mFastScrollTranslationAnimator
                                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    // Holds the total already scrolled, so each update scrolls
                                    // only the difference: values 0, 100 and 250 give
                                    // scrollBy(100) and then scrollBy(150).
                                    int mDx;

                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        int currDx =
                                                Math.round((float) animation.getAnimatedValue());
                                        mRecyclerView.scrollBy(currDx - mDx, 0);
                                        mDx = currDx;
                                    }
                                });
                        mFastScrollTranslationAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // An Animator calls onAnimationEnd after a cancel as well, so a
                                // touch that cancels this translation still starts the snap timer.
                                mCenterSnapTimer.start();
                            }
                        });

                        mFastScrollTranslationAnimator.start();

                        // Cleared once the translation starts, not when it ends, so taps and
                        // scrolling work again while it runs.
                        mIsChangingScrollModes = false;
                    }
                }, 67); // about four frames at 60fps

            }
        }, ToNextPartTransitionDelay);


    }

    /**
     * Creates {@link FrameLayout} to be used as parent of views to shrink and fade out during
     * the single item exit transition.
     * @return {@link FrameLayout} with the dimensions of this layout manager.
     */
    private ViewGroup getOverlayFrame() {
        // A new frame is made on each call, sized by measure and layout to the RecyclerView's size
        // and position.
        FrameLayout frame = new FrameLayout(mContext);
        frame.measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY));
        frame.layout(mRecyclerView.getLeft(), mRecyclerView.getTop(), getWidth(), getHeight());
        return frame;
    }

    /**
     * Binds a fast scroll item view for the given position off screen to calculate the scale
     * factor, then switches to fast scroll mode scaled up by that factor.
     */
    private void setUpScalingFactorForTransitionToFastScroll(View viewInSingleItemMode, final int adapterPosition) {
        // Builds a fast-mode item off screen and measures its background to get the scale, then
        // switches to fast mode scaled up by that factor. The RecyclerView must have an adapter.
        final ViewGroup parent = getRecyclerViewParent();
        final ViewGroup frame = getOverlayFrame();

        // Builds a fast-mode item of the same view type, bound to the target position, off screen.
        // Its background size gives the zoom factor. This requires an adapter.
        RecyclerView.ViewHolder holder = mRecyclerView.getAdapter().createViewHolder(frame, mRecyclerView.getChildViewHolder(viewInSingleItemMode).getItemViewType());
        // The listener sees the off-screen item as a FAST-mode view, so it can set it up as a
        // fast-mode item would be.
        if (mViewAttachmentListener != null) {
            mViewAttachmentListener.onAboutToAttachView(holder.itemView, ScrollMode.FAST, mRecyclerView);
        }
        mRecyclerView.getAdapter().bindViewHolder(holder, adapterPosition);
        frame.addView(holder.itemView);
        // Added behind the parent's other children with the RecyclerView's layout params, so the
        // item is laid out at the list's size.
        parent.addView(frame, 0, mRecyclerView.getLayoutParams());

        // INVISIBLE, unlike GONE, still measures and lays out the frame, which the scale
        // calculation needs.
        frame.setVisibility(View.INVISIBLE); // only added to the parent to be measured, not shown.

        // we post this runnable to the RecyclerView's message queue as we need to wait for
        // calculations to be done (e.g. forceLayout) before performing the scaling factor
        // calculations.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Scale and center offset come from the off-screen frame. Setting the mode first
                // makes the layout use the new offset and recreate its children, and the enlarged
                // scale then becomes the start of the scale-down animation.
                calculateScaleFactor(frame);
                parent.removeView(frame);
                setScrollMode(ScrollMode.FAST, adapterPosition); // force recalculation
                Log.d(TAG, "mModeTransitionScaleFactor: " + mModeTransitionScaleFactor);
                mRecyclerView.setScaleX(mModeTransitionScaleFactor);
                mRecyclerView.setScaleY(mModeTransitionScaleFactor);
            }
        });
    }

    /**
     * Each timer's listener tracks cancellation itself, because a cancelled animator still reports
     * onAnimationEnd.
     */
    private void setupFastScrollTimerAnimators() {
        final long centerSnapDuration =
                SettingsUtil.get("kfluid.fastScrollCenterSnap", 250L, new SettingsUtil.IParser<Long>() {
                    @Override
                    public Long parse(String value) {
                        return Long.parseLong(value);
                    }
                });
        // Defaults to 250 ms. On a real end in fast mode, it smooth-scrolls the centered item into
        // place and starts the zoom timer.
        mCenterSnapTimer = ValueAnimator.ofFloat(0, 1);
        mCenterSnapTimer.setDuration(centerSnapDuration);
        mCenterSnapTimer.addListener(new AnimatorListenerAdapter() {
            // Whether the timer was cancelled before it ended.
            private boolean mIsCancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                mIsCancelled = false;
                // A new snap restarts the chain, so a pending zoom from an earlier cycle is
                // dropped.
                mCenterAndZoomOnItemTimer.cancel();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mIsCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mIsCancelled && isFastScroll()) {
                    int position = getCurrentPosition();
                    // Passing null for the state is acceptable because this class's
                    // smoothScrollToPosition does not read it.
                    smoothScrollToPosition(mRecyclerView, null, position);
                    mCenterAndZoomOnItemTimer.start();
                }
            }
        });

        final long centerAndZoomDuration =
                SettingsUtil.get("kfluid.fastScrollCenterAndZoom", 666L, new SettingsUtil.IParser<Long>() {
                    @Override
                    public Long parse(String value) {
                        return Long.parseLong(value);
                    }
                });
        // Defaults to 666 ms. It zooms into the centered item only if it was not cancelled, fast
        // mode holds and no mode change is running.
        mCenterAndZoomOnItemTimer = ValueAnimator.ofFloat(0, 1);
        mCenterAndZoomOnItemTimer.setDuration(centerAndZoomDuration);
        mCenterAndZoomOnItemTimer.addListener(new AnimatorListenerAdapter() {
            private boolean mIsCancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                mIsCancelled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mIsCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mIsCancelled && isFastScroll() && !mIsChangingScrollModes) {
                    int position = getCurrentPosition();
                    centerAndZoomOnItem(position);
                }
            }
        });
    }

    /**
     * Zooms the list up toward the item at position. Starting the scale animators from the current
     * scale lets a reverse return to the same state. While a zoom-in runs, further calls are
     * ignored.
     */
    private void startTransitionToSingleScroll(final int position) {
        if (mToSingleItemModeAnimator != null && mToSingleItemModeAnimator.isRunning()) return;

        View viewToZoomOn = findViewByPosition(position);
        // A null view or a missing background keeps the previous factor, so the zoom still runs at
        // that scale.
        calculateScaleFactor(viewToZoomOn);
        Log.d(TAG, "startTransitionToSingleScroll mModeTransitionScaleFactor: " + mModeTransitionScaleFactor);

        // Cache scale animators to reverse if needed.
        final ObjectAnimator animScaleX =
                ObjectAnimator.ofFloat(mRecyclerView, "scaleX", mModeTransitionScaleFactor);
        // With only an end value given, each animator starts from the current scale, which is 1 in
        // fast mode.
        final ObjectAnimator animScaleY =
                ObjectAnimator.ofFloat(mRecyclerView, "scaleY", mModeTransitionScaleFactor);
        final AnimatorSet scaleSet = new AnimatorSet();
        scaleSet.playTogether(animScaleX, animScaleY);
        scaleSet.setInterpolator(INTERPOLATOR_DECELERATE);
        // Duration grows with the factor: a factor of 2 gives 600 ms.
        scaleSet.setDuration(getSingleScrollScaleDuration());
        scaleSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Cancelled at the start so the timers cannot begin another snap or zoom while the
                // list is enlarging.
                mCenterSnapTimer.cancel();
                mCenterAndZoomOnItemTimer.cancel();
            }


            @Override
            public void onAnimationEnd(Animator animator) {
                // A reversed zoom ends back in fast mode, and only the flag is cleared.
                if (mIsReversingSingleItemModeAnimator) {
                    Log.d(TAG, "reversing onAnimationEnd");
                    mIsReversingSingleItemModeAnimator = false;
                } else {
                    if (mTransitionSingleItemEnter != null) {
                        Log.d(TAG, "Starting singleItemEnter transition");
                        // Begun before the mode change so the swap of children that follows is
                        // animated.
                        TransitionManager.beginDelayedTransition(mRecyclerView, mTransitionSingleItemEnter);
                    }
                    setScrollMode(ScrollMode.SINGLE_ITEM, position);
                    // The single-item layout is full size, so the enlarged scale is reset once the
                    // mode is committed.
                    mRecyclerView.setScaleX(1f);
                    mRecyclerView.setScaleY(1f);
                }

            }
        });
        mToSingleItemModeScaleXAnimator = animScaleX;
        mToSingleItemModeScaleYAnimator = animScaleY;
        mToSingleItemModeAnimator = scaleSet;

        mToSingleItemModeAnimator.start();
    }

    /**
     * Plays the cached scale animators backward from their current values. A second call while
     * reversing does nothing.
     */
    private void reverseTransitionToSingleScroll() {
        if (mIsReversingSingleItemModeAnimator) {
            return;
        }

        if (mToSingleItemModeScaleXAnimator != null) {
            Log.d(TAG, "reversing scaleX animator");
            mToSingleItemModeScaleXAnimator.setInterpolator(
                INTERPOLATOR_DECELERATE);
            mToSingleItemModeScaleXAnimator.reverse();
        }
        if (mToSingleItemModeScaleYAnimator != null) {
            Log.d(TAG, "reversing scaleY animator");
            mToSingleItemModeScaleYAnimator.setInterpolator(
                INTERPOLATOR_DECELERATE);
            mToSingleItemModeScaleYAnimator.reverse();
        }

        // Also makes FastScrollToSingleItemTouchListener stop treating the list as mid-zoom.
        mIsReversingSingleItemModeAnimator = true;
    }

    /**
     *
     * @param scrollMode update mScrollMode to the provided scrollMode. If the provided mode is the same as the current mode, does nothing.
     * @param index index to set the new mode with.
     */
    private void setScrollMode(final ScrollMode scrollMode, final int index) {
        // Same-mode calls do nothing, so children and position are left untouched.
        if (mScrollMode == scrollMode)
            return;

        mScrollMode = scrollMode;
        // Resetting to -1 makes the next single-item layout fill. Setting the same adapter again
        // then recreates the children with the new mode's layout params.
        setCurrentPosition(-1);

        // force relayout on adapter to recreate children. So that layoutParams are set properly.
        mRecyclerView.setAdapter(mRecyclerView.getAdapter());

        // The first and last items get offset 0, and others get the center offset. In single-item
        // mode the offset is ignored, and since the outgoing index is -1 the item appears without
        // a page transition.
        if (index == 0) {
            scrollToPositionWithOffset(index, 0);
        } else if (index == mRecyclerView.getAdapter().getItemCount() - 1) {
            scrollToPositionWithOffset(index, 0);
        } else {
            Log.d(TAG, "offset to center: " + mFastScrollItemOffsetToCenter);
            scrollToPositionWithOffset(index, mFastScrollItemOffsetToCenter);
        }
    }


    protected ScrollMode getScrollMode() {
        return mScrollMode;
    }

    protected void setCurrentPosition(final int currentPosition) {
        mCurrentPosition = currentPosition;
    }

    private void centerAndZoomOnItem(final int index) {
        // NO_POSITION and indices past the end are only logged.
        if (index != RecyclerView.NO_POSITION && index < getItemCount()) {
            // The smooth scroll and the zoom-in start together, so the item is centered while the
            // list scales up.
            mRecyclerView.smoothScrollToPosition(index);
            startTransitionToSingleScroll(index);
        } else {
            Log.d(TAG, String.format("centerAndZoomOnItem: invalid position %d, doing nothing", index));
        }
    }

    /**
     * Calculates translation value to move the given view to the center.
     * @param view view to be centered.
     * @return amount in pixels to translate.
     */
    private int calculateDxToCenter(final View view) {
        // Positive means the view's center is left of the view's center point. For example, width
        // 1080 gives 540; left 300, right 500 and zero margins give a center of 400, so the result
        // is 140.
        final int screenCenter = getWidth() / 2;
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        final int start = view.getLeft() - params.leftMargin;
        final int end = view.getRight() + params.rightMargin;
        final int viewCenter = start + (end - start) / 2;
        final int dx = screenCenter - viewCenter;
        Log.d(TAG, "calculateDxToCenter: " + dx);
        return dx;
    }

    private boolean isVoiceViewEnabled() {
        // True when accessibility or touch exploration is on.
        final AccessibilityManager accessibilityManager = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
        final boolean isAccessibilityEnabled = accessibilityManager.isEnabled();
        return accessibilityManager.isTouchExplorationEnabled() || isAccessibilityEnabled;
    }

    /**
     * Looks up the fast-scroll background id in the given view and sets the zoom factor and the
     * center offset. A null view, a missing ImageView or a null drawable leave both fields
     * unchanged.
     */
    private void calculateScaleFactor(final View view) {
        if (view == null) {
            Log.i(TAG, String.format("No view is set. Required to find id %d for fast scroll mode", mBackgroundIdFastScroll));
            return;
        }

        final View backgroundView = view.findViewById(mBackgroundIdFastScroll);
        if (!(backgroundView instanceof ImageView)) {
            Log.e(TAG, String.format("No background ImageView with id %d found for fast scroll mode", mBackgroundIdFastScroll));
            return;
        }

        final ImageView background = (ImageView) backgroundView;
        float[] dimensions = getDisplayedDimensions(background);
        if (dimensions == null) {
            return;
        }


        // Sides are sorted by size, whatever the orientation. CENTER_CROP matches the smaller side
        // to 480 dp, and other scale types match the larger one.
        float displayedWidth = Math.max(dimensions[0], dimensions[1]);
        float displayedHeight = Math.min(dimensions[0], dimensions[1]);

        // For example, at density 2, 480 dp is 960 px. A displayed 240 x 160 background gives 960
        // / 160 = 6 with CENTER_CROP and 960 / 240 = 4 otherwise.
        float displayed = displayedHeight;
        if (mBackgroundScaleTypeSingleItem != ImageView.ScaleType.CENTER_CROP) {
            displayed = displayedWidth;
        }

        // 480dp is assumed to be the size of the single item view
        mModeTransitionScaleFactor = dpToPx(mContext.getResources(), 480) / displayed;

        // Integer division on the measured width: a width of 200 gives 240 - 100 - 6 = 134.
        int width = background.getMeasuredWidth();
        mFastScrollItemOffsetToCenter = Math.round(240 - width / 2 - 6);
    }


    private long getSingleScrollScaleDuration() {
        // 300 ms per unit of scale, rounded: a factor of 2.5 gives 750 ms. The smooth scroller
        // also uses this value for its duration.
        return Math.round(mModeTransitionScaleFactor * 300);
    }

    /**
     * Get the displayed bounds of the {@param imageView}. These will be
     * the bounds that the image is actually displayed on screen.
     * <p>
     * Results are in pixels.
     * <p>
     * The measurement of size is relative to the image size.
     * @param imageView {@link ImageView} to measure
     * @return {@code float[2]} of {@code (width, height)} in pixels or null if the drawable is null.
     */
    float[] getDisplayedDimensions(ImageView imageView) {

        // Reads the image matrix's scale terms, index 0 for X and MSCALE_Y for Y. Multiplying them
        // by the drawable's intrinsic size gives the on-screen size: 100 x 50 at scale 1.5 is 150
        // x 75.
        float[] f = new float[9];
        imageView.getImageMatrix().getValues(f);


        final Drawable d = imageView.getDrawable();
        if (d == null) {
            Log.e(TAG, "Drawable on ImageView with tag f_fast_scroll_item_background is null");

            return null;
        }

        float width = d.getIntrinsicWidth() * f[0];
        float height = d.getIntrinsicHeight() * f[Matrix.MSCALE_Y];
        Log.d(TAG, "getDisplayedDimensions, width: " + width + ", height: " + height);

        return new float[]{width, height};
    }


    /**
     * Scrolls until the target is laid out, then replaces the remaining motion with one that puts
     * the target's center on the view's center.
     */
    private final class CenterSnappedLinearSmoothScroller extends LinearSmoothScroller {

        private final Interpolator mInterpolator = INTERPOLATOR_DECELERATE;

        public CenterSnappedLinearSmoothScroller(final Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(final int targetPosition) {
            // Lets the scroller head toward a target that is not laid out yet.
            return ((LinearLayoutManager) getLayoutManager()).computeScrollVectorForPosition(targetPosition); // required for smooth scrolling
        }


        @Override
        protected float calculateSpeedPerPixel(final DisplayMetrics displayMetrics) {
            float speedPerPx =
                    super.calculateSpeedPerPixel(displayMetrics) * (7.0f / 9.0f);
            speedPerPx = Math.abs(speedPerPx);
            Log.d(TAG, "calculateSpeedPerPixel: " + speedPerPx);
            return speedPerPx;
        }

        @Override
        protected void onTargetFound(final View targetView, final RecyclerView.State state, final Action action) {
            // Drops the state so the two-argument version can be called directly.
            onTargetFound(targetView, action);
        }

        void onTargetFound(final View targetView, final Action action) {
            Log.d(TAG, "onTargetFound");
            // Negated because a positive scroll moves content left: a view 140 px left of center
            // needs a scroll of -140.
            final int dx = -calculateDxToCenter(targetView);
            // Duration and easing match the single-item zoom, so the centering and the zoom-in
            // finish together.
            action.update(dx, 0, getDuration(), mInterpolator);
        }



        @Override
        protected int calculateTimeForDeceleration(final int dx) {
            // A positive dx gets the zoom duration and anything else gets zero.
            return dx > 0 ? getDuration() : 0;
        }

        @Override
        protected int calculateTimeForScrolling(final int dx) {
            // Divides the base time by 7/9. With 0.156 ms per pixel over 300 px, the base returns
            // 47 ms, and dividing gives 60 ms.
            return Math.round(super.calculateTimeForScrolling(dx) / (7.0f / 9.0f));

        }

        private int getDuration() {
            return Math.round(getSingleScrollScaleDuration());
        }
    }

    /**
     * Active only in single-item mode. Once horizontal movement passes the slop, it takes the
     * gesture. It then counts move events and how many were fast, and at 12 moves or on release it
     * either jumps to fast mode or pages by one.
     */
    private final class SwipeThresholdDetector implements RecyclerView.OnItemTouchListener {

        private final int mTouchSlop;

        private boolean mIsScrolling;

        private float mInitialX;

        private int mNumMoves;

        private int mNumTimesFastScrollThresholdMet;

        private boolean mThresholdMet;

        private final VelocityTracker mVelocityTracker = VelocityTracker.obtain();

        SwipeThresholdDetector() {
            // Use a larger minimum touch distance than the system slop, so that small
            // movements do not trigger a swipe.
            final int touchSlop = 60;
            // At least 60 px, or the system slop if that is larger.
            mTouchSlop = Math.max(touchSlop, ViewConfiguration.get(mContext)
                    .getScaledTouchSlop());
        }

        @Override
        public boolean onInterceptTouchEvent(final RecyclerView rv,
                final MotionEvent e) {
            if (mScrollMode != ScrollMode.SINGLE_ITEM) return false;

            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A down event resets all per-gesture state. mIsScrolling is instead cleared
                    // on ACTION_UP in onTouchEvent.
                    mVelocityTracker.clear();
                    mVelocityTracker.addMovement(e);
                    mInitialX = e.getX();
                    mNumMoves = 0;
                    mNumTimesFastScrollThresholdMet = 0;
                    mThresholdMet = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!mIsScrolling) {
                        final float dx = e.getX() - mInitialX;
                        if (Math.abs(dx) > mTouchSlop) {
                            mIsScrolling = true;
                        }
                    }
                    mNumMoves++;
                    break;
                default:
                    break;
            }

            // True takes the gesture from the children; RecyclerView then sends the later events
            // to onTouchEvent.
            return mIsScrolling;
        }

        @Override
        public void onTouchEvent(final RecyclerView rv, final MotionEvent e) {
            int action = e.getActionMasked();
            // The tracker gets every event once the gesture is taken. Before that, only the down
            // event was added.
            mVelocityTracker.addMovement(e);

            if (action == MotionEvent.ACTION_MOVE) {
                mNumMoves++;
                checkLayoutChangeThresholdMet(false, getDeltaX(e), getDeltaV(e));
            }

            if (action == MotionEvent.ACTION_UP) {
                mIsScrolling = false;
                // A gesture already decided during moves is not decided again on release.
                if (!mThresholdMet) {
                    checkLayoutChangeThresholdMet(true, getDeltaX(e), getDeltaV(e));
                }
            }
        }

        private float getDeltaX(MotionEvent e) {
            float dx = e.getX() - mInitialX;

            return dx;
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(final boolean disallow) {

        }

        private float getDeltaV(MotionEvent e) {
            // Velocity of the pointer that produced this event.
            final int firstPointerId = e.getPointerId(e.getActionIndex());

            // velocity in pixels per second
            final int velocityPxPerSecond = 1000;
            // With units of 1000 the velocity is in pixels per second.
            mVelocityTracker.computeCurrentVelocity(velocityPxPerSecond);
            final float vX =
                    VelocityTrackerCompat.getXVelocity(mVelocityTracker, firstPointerId);
            return vX;
        }

        private void checkLayoutChangeThresholdMet(boolean isActionUp, float dX, float vX) {
            // A gesture is decided only once.
            if (mThresholdMet) return;

            if (Math.abs(vX) > getFastScrollMinVelocity()) {
                mNumTimesFastScrollThresholdMet++;
            }

            // Decides on release or after the configured number of moves. For example, 15 moves
            // with 9 above 2500 px/s gives 9 >= 15 * 0.6, which counts as a fast swipe.
            if (isActionUp || mNumMoves >= getNumMinDetections()) {
                Log.d(TAG,
                      String.format("check: %s fast of %s, vx = %s", mNumTimesFastScrollThresholdMet,
                                    mNumMoves, vX));
                if (mFastScrollEnabled && mNumTimesFastScrollThresholdMet >= mNumMoves * getFastScrollRequiredPercentage()) {
                    int currentPos = getCurrentPosition();
                    // The sign of dX: +1 for a rightward swipe and -1 for a leftward one. A zero
                    // dX gives NaN, which rounds to 0, so the target equals the start.
                    int delta = Math.round(dX / Math.abs(dX));
                    // A rightward swipe on the first item or a leftward one on the last returns
                    // before the gesture is marked decided, so later moves are checked again.
                    if ((currentPos == 0 && delta > 0) ||
                            (currentPos == mRecyclerView.getAdapter().getItemCount() - 1 && delta < 0)) {
                        return;
                    }
                    int startPos = getCurrentPosition();
                    // Items to jump grow with the log of speed: 3000 px/s gives log1p(3) ≈ 1.39,
                    // truncated to 1, plus 1, which is 2. From position 5, a leftward swipe
                    // targets 7, clamped to the adapter.
                    int distance = (Double.valueOf(Math.log1p(Math.abs(vX / 1000)))).intValue() + 1;
                    int finalPos = Math.min(
                            Math.max(0, startPos - (distance * delta)),
                            mRecyclerView.getAdapter().getItemCount() - 1);
                    startTransitionToFastScroll(currentPos, finalPos);
                } else {
                    Log.d(TAG, "NAVIGATE:");
                    // The same branch handles both a slow swipe and a fast one while fast scroll
                    // is off. Either way the gesture is then marked decided.
                    navigate(Math.round(dX));
                }

                // only handle the first detection of this gesture.
                mThresholdMet = true;

            }
        }

        private void navigate(float dX) {
            int index = getCurrentPosition();
            // A leftward finger motion shows the next item. A rightward one, or zero, shows the
            // previous item, and scrollToPosition clamps the result to the adapter.
            if (dX < 0) { // move forward
                index++;
            } else { // move backward
                index--;
            }

            scrollToPosition(index);
        }

        private float getFastScrollMinVelocity() {
            // Looked up on every check rather than cached; the default is 2500 px/s.
            final float fastScrollMinVelocity =
                    SettingsUtil.get("kfluid.fastScrollMinVelocity", 2500f, new SettingsUtil.IParser<Float>() {
                        @Override
                        public Float parse(String value) {
                            return Float.parseFloat(value);
                        }
                    });
            return fastScrollMinVelocity;
        }

        private float getNumMinDetections() {
            // Number of move events after which the gesture is decided before release; the default
            // is 12.
            final float numMinDetections =
                    SettingsUtil.get("kfluid.fastScrollMinDetections", 12f, new SettingsUtil.IParser<Float>() {
                        @Override
                        public Float parse(String value) {
                            return Float.parseFloat(value);
                        }
                    });
            return numMinDetections;
        }

        /**
         * @return Fraction of the move events that must exceed the minimum fast scroll velocity
         * for a swipe to be treated as a fast scroll.
         */
        public float getFastScrollRequiredPercentage() {
            // Looked up on each check; the default is 0.6, which means 60 percent of the moves.
            final float fastScrollRequiredPercentage =
                    SettingsUtil.get("kfluid.fastScrollReqPercentage", 0.6f, new SettingsUtil.IParser<Float>() {
                        @Override
                        public Float parse(String value) {
                            return Float.parseFloat(value);
                        }
                    });
            return fastScrollRequiredPercentage;
        }
    }

    /**
     * Every touch it sees drops the pending auto-switch and cancels the fast-scroll translation.
     * Beyond that, it acts only in fast mode and outside a mode change, turning a tap on an item
     * into a centered zoom on it.
     */
    private final class FastScrollItemClickListener implements RecyclerView.OnItemTouchListener {

        /**
         * Gesture detector to detect tap gesture
         */
        private GestureDetector mGestureDetector = new GestureDetector(mContext,
                new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // Returning true on the tap's up event is what makes the intercept below
                        // report a click.
                        return true;
                    }

                    @Override
                    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2,
                            float v, float v2) {
                        return super.onScroll(motionEvent, motionEvent2, v, v2);
                    }

                });

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            mRecyclerView.removeCallbacks(mSingleItemRunnable);
            if (mFastScrollTranslationAnimator != null && mFastScrollTranslationAnimator.isRunning()) {
                mFastScrollTranslationAnimator.cancel();

            }

            if (mIsChangingScrollModes || mScrollMode != ScrollMode.FAST){
                return false;
            }

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && mGestureDetector.onTouchEvent(e)) {
                // A child that is being removed can report NO_POSITION, which centerAndZoomOnItem
                // only logs.
                int position = rv.getChildAdapterPosition(child);
                itemClicked(position);
                return true;
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        private void itemClicked(int position) {
            Log.d(TAG, "FastScrollItemClickListener: itemClicked");

            // Cancelled so a pending snap or zoom cannot target a different item than the one
            // tapped.
            mCenterSnapTimer.cancel();
            mCenterAndZoomOnItemTimer.cancel();
            centerAndZoomOnItem(position);
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    private final class FastScrollItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                RecyclerView.State state) {
            // Adds insets only in fast mode; single-item items get none and fill the view.
            if (mScrollMode == ScrollMode.FAST) {
                final int adapterPosition = parent.getChildAdapterPosition(view);
                // 6 px on each side puts 12 px between items, the step width used when translating
                // after leaving single-item mode.
                final int sideSpacing = 6;
                outRect.left = sideSpacing;
                outRect.right = sideSpacing;
                // The first item's left inset lets it reach the center: with a 1080 px parent and
                // a 300 px item, the inset is (1080 - 300) / 2 = 390. The last item gets the same
                // on its right.
                if (adapterPosition == 0) {
                    // measure(0, 0) uses UNSPECIFIED for both sides, so the item's own preferred
                    // width is used.
                    view.measure(0,0);
                    int width = view.getMeasuredWidth();
                    outRect.left = (parent.getWidth() - width) / 2;
                }

                if (adapterPosition == parent.getAdapter().getItemCount() - 1) {
                    view.measure(0,0);
                    int width = view.getMeasuredWidth();
                    outRect.right = (parent.getWidth() - width) / 2;
                }
            }
        }
    }

    /**
     * Acts only while a zoom into single-item mode is playing forward. A tap or double tap ends it
     * at once, and a scroll of more than 10 px plays it backward.
     */
    private final class FastScrollToSingleItemTouchListener implements RecyclerView.OnItemTouchListener {

        /**
         * Gesture detector to detect tap gesture
         */
        private GestureDetector mGestureDetector = new GestureDetector(mContext,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return onClick();
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        return onClick();
                    }

                    private boolean onClick() {
                        if (isTransitioning()) {
                            // end() jumps to the final values and runs the end listener, which
                            // commits single-item mode.
                            mToSingleItemModeAnimator.end();
                            return true;
                        }

                        return false;
                    }

                    @Override
                    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2,
                            float v, float v2) {
                        if (isTransitioning()) {
                            // v is the horizontal scroll distance since the last event. More than
                            // 10 px reverses the zoom, and a smaller one counts as a tap.
                            if (Math.abs(v) > 10) {
                                reverseTransitionToSingleScroll();
                                return false;
                            } else {
                                return onClick();
                            }

                        }

                        return false;
                    }

                    private boolean isTransitioning() {
                        // A reversing zoom does not count, so taps during the reverse are not
                        // consumed here.
                        return mToSingleItemModeAnimator != null
                                && mToSingleItemModeAnimator.isRunning()
                                && !mIsReversingSingleItemModeAnimator;
                    }

                });


        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Every event goes through the detector, and the gesture is intercepted only when one
            // of its callbacks returns true.
            return mGestureDetector.onTouchEvent(e);
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    public enum ScrollMode {
        SINGLE_ITEM, FAST
    }

    /**
     * Convert density-independent pixels to regular pixels.
     *
     * @param dips density-independent pixels
     * @return converted pixels
     */
    float dpToPx(Resources resources, float dips) {
        // Scales by the display density: 480 dp at density 2 is 960 px.
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dips, resources.getDisplayMetrics());
    }
}
