/*
 * Runs a horizontal RecyclerView in one of two modes: SINGLE_ITEM, where one item fills the list
 * and swipes page one position at a time, and FAST, where the whole list is scaled down so several
 * items show and scroll freely. In SINGLE_ITEM, a swipe whose move events are mostly fast calls
 * startTransitionToFastScroll. That method measures a hidden copy of the item to derive the scale
 * factor, switches the mode, animates the scale and then scrolls toward the target. In FAST, idle
 * after a drag (or the end of that scroll) starts a 250 ms snap timer that centers the nearest
 * item, then a 666 ms timer that zooms it back to SINGLE_ITEM; a tap on an item does both at once.
 * The mode, the in-transition flag, the two timers and the scale factor are shared by every
 * listener, and mOptions links scrollToPosition to onLayoutChildren.
 */
package com.amazon.apl.android.scroll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionManager;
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

/**
 * A LinearLayoutManager that supports a fast scroll mode. Fast scroll mode scales all views down and
 * allows for a user to quickly page through items. Users can click on a particular item in fast scroll
 * mode or wait for the closest item to the center of the screen to automatically expand to full screen.
 * <p>
 * Fast scroll mode supports responding to fling gestures. A user performing a fling gesture will result in the layout
 * entering fast scroll mode.
 */
public class FastHorizontalLayoutManager extends LinearLayoutManager {
    /**
     * Written by scrollToPosition in SINGLE_ITEM mode with the outgoing and the clamped incoming
     * position, and read by onLayoutChildren to decide whether mCurrentPosition moves to the
     * incoming one.
     */
    protected final Options mOptions = new Options();
    /**
     * Shared by the scale, translation and smooth-scroll animations, so all of them slow down
     * toward their end in the same way.
     */
    private static final Interpolator INTERPOLATOR_DECELERATE = new DecelerateInterpolator(1.72f);
    /**
     * Delay in milliseconds for the center snap animation to begin.
     */
    private static final long FAST_SCROLL_CENTER_SNAP_TIMER_MILLIS = 250;
    /**
     * Delay in milliseconds for the zoom animation to begin once the view is snapped to center.
     */
    private static final long FAST_SCROLL_CENTER_AND_ZOOM_ON_TIMER_MILLIS = 666;
    /**
     * Duration in milliseconds for the translation animation while scrolling in fast scroll mode.
     */
    private static final long FAST_SCROLL_TRANSLATION_DURATION = 1000;
    /**
     * Default initial fast scroll timeout in milliseconds.
     */
    private static final long DEFAULT_INITIAL_FAST_SCROLL_TIMEOUT = 1000;
    private static final String TAG = FastHorizontalLayoutManager.class.getSimpleName();
    private static final long SINGLE_SCROLL_SCALE_DURATION = 500;
    /**
     * Default fast scroll mode scale factor.
     */
    private static final float DEFAULT_MODE_TRANSITION_SCALE_FACTOR = 1.0f;
    /**
     * Numerator, in dp, used to calculate the mode transition scale factor.
     */
    private static final float SCALE_FACTOR_NUMERATOR = 480;
    /**
     * A single static instance shared by every manager, so its 500 ms duration is set once in the
     * static block below.
     */
    private static final Transition DEFAULT_PAGE_CHANGE_TRANSITION = new Fade();
    static {
        DEFAULT_PAGE_CHANGE_TRANSITION.setDuration(500);
    }
    /**
     * Multiplied by the mode transition scale factor to give the scale-back duration; a factor of
     * 0.5 gives 150 ms and a factor of 2 gives 600 ms.
     */
    private static final float SCALE_FACTOR_VELOCITY = 300.0f;
    /**
     * Delay between starting the scale/fade set and starting the translation scroll in
     * startTransitionToFastScroll.
     */
    private static final long SCROLL_DELAY = 67L;
    private static final float SCALE_FACTOR_FAST_SCROLL_DEFAULT_WIDTH = 288;
    /**
     * Both timers animate 0 to 1 only to get a cancellable delay with start, cancel and end
     * callbacks; no animated value is read.
     */
    private ValueAnimator mCenterSnapTimer;
    private ValueAnimator mCenterAndZoomOnItemTimer;
    /**
     * True from the start of startTransitionToFastScroll until its translation animator has been
     * started. While true, canScrollHorizontally reports false, taps in FAST are not handled and
     * the zoom timer does not fire.
     */
    private boolean mIsChangingScrollModes;
    private boolean mFastScrollEnabled;
    /**
     * View id looked up inside an item by calculateScaleFactor to find the ImageView whose
     * displayed size sets the scale factor.
     */
    private int mBackgroundIdFastScroll;
    private int mBackgroundIdSingleItem;
    /**
     * Offset used when going to fast scroll so that the center item is centered within ScrollMode.FAST items.
     */
    private int mFastScrollItemOffsetToCenter;
    /**
     * Starts as FAST from the initializer. Attaching with items posts mSingleItemRunnable, so a
     * new list settles into SINGLE_ITEM after attach.
     */
    private ScrollMode mScrollMode;
    /**
     * Set by reverseTransitionToSingleScroll so the to-single animator's end callback skips the
     * mode switch and only clears this flag.
     */
    private boolean mIsReversingSingleItemModeAnimator;
    /**
     * Cancelled by FastScrollItemClickListener on any intercepted touch, so touching the list
     * stops the scroll that follows a fling.
     */
    private ValueAnimator mFastScrollTranslationAnimator;
    /**
     * Assigned in onAttachedToWindow; while it is null, goToScrollMode only records the requested
     * mode.
     */
    private RecyclerView mRecyclerView;
    private long mFastscrollInitialTimeout;
    private RecyclerView.OnScrollListener mFastScrollOnIdleCenterSnapListener;
    private ViewAttachmentListener mViewAttachmentListener;
    /**
     * Scale and fade set for the transition into FAST; a running one is cancelled before a new one
     * starts.
     */
    private AnimatorSet mScrollModeAnimator;
    /**
     * The set and its two child animators are kept so that reverseTransitionToSingleScroll can
     * reverse the children while the set is running.
     */
    private Animator mToSingleItemModeAnimator;
    private ValueAnimator mToSingleItemModeScaleXAnimator;
    private ValueAnimator mToSingleItemModeScaleYAnimator;
    /**
     * Posted on attach and removed on every intercepted touch, so touching the list before it runs
     * keeps the list in its current mode.
     */
    private Runnable mSingleItemRunnable;
    /**
     * Scale applied to the RecyclerView while in FAST. It also drives the scale-back duration and
     * the smooth-scroll duration, and calculateScaleFactor overwrites it on each transition.
     */
    private float mModeTransitionScaleFactor;
    private boolean mSwipeEnabled;
    private Transition mTransitionSingleItemEnter = DEFAULT_PAGE_CHANGE_TRANSITION;
    /**
     * Meaningful only in SINGLE_ITEM; in FAST, getCurrentPosition derives the position from the
     * visible children instead.
     */
    private int mCurrentPosition;
    private CenterSnappedLinearSmoothScroller mSmoothScroller;
    /**
     * With CENTER_CROP, calculateScaleFactor uses the smaller displayed dimension of the
     * background; with any other type, it uses the larger one.
     */
    private ImageView.ScaleType mBackgroundScaleTypeSingleItem;
    private SwipeThresholdDetector mSwipeThresholdDetector;
    private FastScrollItemClickListener mFastScrollItemClickListener;
    private FastScrollItemDecoration mFastScrollItemDecoration;
    private FastScrollToSingleItemTouchListener mFastScrollToSingleItemTouchListener;
    private final Context mContext;

    {
        // Instance initializers run after the super constructor and before the constructor bodies,
        // so init() sees these defaults, including FAST as the starting mode.
        mCurrentPosition = RecyclerView.NO_POSITION;
        mSwipeEnabled = true;
        mFastScrollEnabled = true;
        mScrollMode = ScrollMode.FAST;
        mFastscrollInitialTimeout = DEFAULT_INITIAL_FAST_SCROLL_TIMEOUT;
        mModeTransitionScaleFactor = DEFAULT_MODE_TRANSITION_SCALE_FACTOR;
        mBackgroundScaleTypeSingleItem = ImageView.ScaleType.CENTER_CROP;
    }

    public FastHorizontalLayoutManager(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * The LinearLayoutManager constructor calls setOrientation with the given value, which reaches
     * the override below; any non-horizontal value is replaced by HORIZONTAL and a warning is
     * logged.
     */
    public FastHorizontalLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        mContext = context;
        init();
    }

    private void init() {
        // The touch listeners, decoration and scroller are created here but only registered with
        // the RecyclerView in onAttachedToWindow.
        mSwipeThresholdDetector = new SwipeThresholdDetector();
        mFastScrollItemClickListener = new FastScrollItemClickListener();
        mFastScrollItemDecoration = new FastScrollItemDecoration();
        mFastScrollToSingleItemTouchListener = new FastScrollToSingleItemTouchListener();
        mSmoothScroller = new CenterSnappedLinearSmoothScroller(mContext);
        setOrientation(HORIZONTAL);
        // The timers must exist before any listener fires, because every scroll and touch path
        // starts or cancels them.
        setupFastScrollTimerAnimators();
        // When an accessibility service or touch exploration is on, fast scroll is disabled. With
        // no RecyclerView attached yet, goToScrollMode only records SINGLE_ITEM.
        if (isVoiceViewEnabled()) {
            setFastScrollEnabled(false);
        }
        mSingleItemRunnable = new Runnable() {
            @Override
            public void run() {
                goToScrollMode(ScrollMode.SINGLE_ITEM);
            }
        };

        /**
         * When a fast scroll gesture has finished, center the closest item after a delay.
         */
        mFastScrollOnIdleCenterSnapListener = new RecyclerView.OnScrollListener() {

            /**
             * Should center the closest list item to middle of the list after the list goes idle, only if
             * the user has dragged the list.
             */
            boolean mShouldCenterOnIdle;

            // Acts only in FAST. A drag arms the flag and cancels both timers; the next idle state
            // then starts the snap timer once. An idle reached without a preceding drag, such as
            // the end of the snap's own smooth scroll, does not restart the snap.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (isFastScroll()) {
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            if (mShouldCenterOnIdle) {
                                mShouldCenterOnIdle = false;
                                // Starting the snap timer also cancels the zoom timer through its
                                // start callback.
                                mCenterSnapTimer.start();
                            }
                            break;
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            mShouldCenterOnIdle = true;
                            mCenterSnapTimer.cancel();
                            mCenterAndZoomOnItemTimer.cancel();
                            break;
                    }
                }
            }
        };

        setFastScrollEnabled(mFastScrollEnabled);
    }

    /**
     * Set or disable fast scroll mode.
     *
     * @param fastScrollEnabled fast scroll mode enabled.
     */
    public void setFastScrollEnabled(boolean fastScrollEnabled) {
        // Only a change has an effect. Disabling forces SINGLE_ITEM, while enabling leaves the
        // current mode as it is.
        if (mFastScrollEnabled != fastScrollEnabled) {
            mFastScrollEnabled = fastScrollEnabled;
            if (!mFastScrollEnabled) {
                goToScrollMode(ScrollMode.SINGLE_ITEM);
            }
        }
    }

    /**
     * Sets the ratio of width of mode change view (Fast Scroll item) to the width of the containing layout.
     *
     * @param ratio ratio of where should the mode change view's width should be with respect to the containing layout.
     */
    public void setModeTransitionScaleFactor(float ratio) {
        // calculateScaleFactor overwrites this value whenever it finds a usable background image,
        // so a value set here lasts only until the next transition.
        mModeTransitionScaleFactor = ratio;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // In FAST, layout is left entirely to LinearLayoutManager.
        switch (getScrollMode()) {
            case FAST:
                super.onLayoutChildren(recycler, state);
                break;
            case SINGLE_ITEM:
                // Adopts the pending incoming index when a single child is laid out or a page
                // change is pending. For example, scrollToPosition(5) from position 4 stores
                // outgoing 4 and incoming 5, so the current position becomes 5 before the super
                // layout runs.
                if ((getChildCount() == 1 || mOptions.mOutgoingIndex != mOptions.mIncomingIndex)
                        && mOptions.mIncomingIndex != getCurrentPosition()) {
                    setCurrentPosition(mOptions.mIncomingIndex);
                }
                super.onLayoutChildren(recycler, state);
                break;
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
        // The swipe detector is registered only when swipes are enabled; the other listeners and
        // the decoration are always added.
        if (mSwipeEnabled) {
            mRecyclerView.addOnItemTouchListener(mSwipeThresholdDetector);
        }
        mRecyclerView.addOnItemTouchListener(mFastScrollItemClickListener);
        mRecyclerView.addItemDecoration(mFastScrollItemDecoration);
        mRecyclerView.addOnScrollListener(mFastScrollOnIdleCenterSnapListener);
        mRecyclerView.addOnItemTouchListener(mFastScrollToSingleItemTouchListener);
        // Removing the item animator stops default change animations from running when
        // setScrollMode re-sets the adapter.
        mRecyclerView.setItemAnimator(null);
        // With items present, a manager attached in FAST posts the switch to SINGLE_ITEM to run
        // after the current layout pass.
        if (mScrollMode == ScrollMode.FAST && getItemCount() > 0) {
            mRecyclerView.post(mSingleItemRunnable);
        }
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Every listener and the decoration added on attach is removed again; mRecyclerView keeps
        // its reference.
        mRecyclerView.removeOnScrollListener(mFastScrollOnIdleCenterSnapListener);
        mRecyclerView.removeOnItemTouchListener(mSwipeThresholdDetector);
        mRecyclerView.removeOnItemTouchListener(mFastScrollItemClickListener);
        mRecyclerView.removeItemDecoration(mFastScrollItemDecoration);
        mRecyclerView.removeOnItemTouchListener(mFastScrollToSingleItemTouchListener);
    }

    @Override
    public void addView(View child, int index) {
        if (mViewAttachmentListener != null) {
            // Lets the listener adjust each child for the current mode before it is attached;
            // setUpScalingFactorForTransitionToFastScroll makes the same call for its hidden
            // measuring item.
            mViewAttachmentListener.onAboutToAttachView(child, mScrollMode, mRecyclerView);
        }
        super.addView(child, index);
    }

    @Override
    public void setOrientation(int orientation) {
        //FastHorizontalLayoutManager only supports HORIZONTAL orientation
        super.setOrientation(HORIZONTAL);
        // The requested value is only used for the warning; the super call above has already
        // forced HORIZONTAL.
        if (orientation != HORIZONTAL) {
            Log.w(TAG, "Unsupported Operation: setOrientation, only HORIZONTAL orientation is supported");
        }
    }

    @Override
    public void scrollToPosition(int position) {
        switch (mScrollMode) {
            case FAST:
                super.scrollToPosition(position);
                break;
            case SINGLE_ITEM:
                // Clamping keeps the incoming index in range. With 10 items, position 12 becomes
                // 9; with an empty adapter, clamp(p, 0, -1) gives 0.
                mOptions.mOutgoingIndex = getCurrentPosition();
                mOptions.mIncomingIndex = (int) clamp(position, 0, getItemCount() - 1);
                // A layout is requested only when the page actually changes; onLayoutChildren then
                // adopts mIncomingIndex.
                if (mOptions.mOutgoingIndex != mOptions.mIncomingIndex) {
                    requestLayout();
                }
                super.scrollToPosition(position);
                break;
        }
    }

    /**
     * {@link LinearLayoutManager#scrollToPositionWithOffset(int, int)}
     */
    @Override
    public void scrollToPositionWithOffset(int position, int offset) {
        switch (mScrollMode) {
            case FAST:
                super.scrollToPositionWithOffset(position, offset);
                break;
            case SINGLE_ITEM:
                // In SINGLE_ITEM the offset is dropped, because one item fills the list.
                scrollToPosition(position);
                break;
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView view, RecyclerView.State state, int position) {
        // NO_POSITION is ignored, so callers can pass getCurrentPosition() even when no child is
        // visible.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        switch (mScrollMode) {
            case FAST:
                // In FAST the scroller centers the target item instead of aligning it to an edge.
                mSmoothScroller.setTargetPosition(position);
                startSmoothScroll(mSmoothScroller);
                break;
            case SINGLE_ITEM:
                // In SINGLE_ITEM the page change is immediate, with no animation.
                scrollToPosition(position);
                break;
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        //FastHorizontalLayoutManager only supports HORIZONTAL orientation
        return 0;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        switch (mScrollMode) {
            // In SINGLE_ITEM, drags move nothing; pages change only through scrollToPosition,
            // called from the swipe detector.
            case SINGLE_ITEM:
                return 0;
            case FAST:
            default:
                return super.scrollHorizontallyBy(dx, recycler, state);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        // Blocks user and programmatic scrolling while the transition to FAST sets up its scale
        // and translation.
        return super.canScrollHorizontally() && !mIsChangingScrollModes;
    }

    public boolean isFastScroll() {
        return mScrollMode == ScrollMode.FAST;
    }

    public int getCurrentPosition() {
        switch (mScrollMode) {
            case FAST:
                // In FAST the current item is whichever visible item is nearest the center.
                return findCenterPosition();
            case SINGLE_ITEM:
                return mCurrentPosition;
        }
        return -1; //Not a valid ScrollMode
    }

    private int findCenterPosition() {
        int firstVisible = super.findFirstVisibleItemPosition();
        int lastVisible = super.findLastVisibleItemPosition();
        int center;
        // Equal first and last positions cover both one visible child and no children, where both
        // are NO_POSITION, so -1 is returned.
        if (firstVisible == lastVisible) {
            return firstVisible;
        } else if ((lastVisible - firstVisible + 1) % 2 == 1) {
            // With an odd count, the middle index is the center; for example, first 2 and last 6
            // give 4.
            center = (firstVisible + lastVisible) / 2;
        } else {
            // With an even count, the two middle items are compared. First 3 and last 6 give 4,
            // and 5 is chosen if it is as close to the center as 4 or closer.
            center = (firstVisible + lastVisible) / 2;
            View firstView = findViewByPosition(center);
            if (Math.abs(calculateDxToCenter(firstView)) >= Math.abs(calculateDxToCenter(findViewByPosition(center + 1)))) {
                center = center + 1;
            }
        }
        return center;
    }

    public void goToScrollMode(ScrollMode scrollMode) {
        if (mScrollMode == scrollMode) {
            return;
        }
        // Without an attached RecyclerView no animation can run, so only the mode is stored and
        // applied on the next layout.
        if (mRecyclerView == null) {
            //Cannot successfully execute a transition if the RecyclerView is not attached
            mScrollMode = scrollMode;
            return;
        }
        // Read before any transition starts, so the transition targets the item the user currently
        // sees.
        final int currentPosition = getCurrentPosition();
        switch (scrollMode) {
            case SINGLE_ITEM:
                startTransitionToSingleScroll(currentPosition);
                break;
            case FAST:
                // A transition requested through this method starts and ends on the same position,
                // so the translation scroll covers zero pixels.
                startTransitionToFastScroll(currentPosition, currentPosition);
                break;
            default:
                Log.e(TAG, String.format("goToScrollMode: unknown ScrollMode '%s'", scrollMode));
        }
    }

    private float clamp(float num, float min, float max) {
        return Math.max(min, Math.min(max, num));
    }

    /**
     * Assumes the RecyclerView's parent is a ViewGroup; it receives the hidden measuring frame.
     */
    private ViewGroup getRecyclerViewParent() {
        return (ViewGroup) mRecyclerView.getParent();
    }

    /**
     * Transitions to {@link ScrollMode#FAST} from current state, scrolling from startPosition to finalPosition
     */
    private void startTransitionToFastScroll(final int startPosition, final int finalPosition) {
        // Ignored while another transition into FAST is running, or when already in FAST.
        if (!mIsChangingScrollModes && mScrollMode != ScrollMode.FAST) {
            mIsChangingScrollModes = true;
            // The scale factor is computed on a hidden frame sized like this manager. The mode
            // is switched and the list pre-scaled in a posted runnable.
            setUpScalingFactorForTransitionToFastScroll(getChildAt(0), startPosition);

            // Posted after the measuring runnable of setUpScalingFactorForTransitionToFastScroll,
            // so by the time this runs the mode is FAST and mModeTransitionScaleFactor has been
            // recomputed.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // Animates the list scale from 1.0 to the computed factor, applying the same
                    // value to X and Y on each frame.
                    final ValueAnimator scaleAnimator = ValueAnimator.ofFloat(
                            DEFAULT_MODE_TRANSITION_SCALE_FACTOR, mModeTransitionScaleFactor);
                    scaleAnimator.setInterpolator(INTERPOLATOR_DECELERATE);
                    scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float scaleFactor = (Float) animation.getAnimatedValue();
                            mRecyclerView.setScaleX(scaleFactor);
                            mRecyclerView.setScaleY(scaleFactor);
                        }
                    });
                    // Fades from the current alpha up to fully opaque at the same time as the
                    // scale.
                    final ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(mRecyclerView,
                            View.ALPHA, mRecyclerView.getAlpha(), 1f);

                    // Only one scale/fade set is active at a time; a set still running is
                    // cancelled before its replacement starts.
                    if (mScrollModeAnimator != null && mScrollModeAnimator.isRunning()) {
                        mScrollModeAnimator.cancel();
                    }
                    // The set's 1000 ms duration overrides the durations of both child animators.
                    mScrollModeAnimator = new AnimatorSet();
                    mScrollModeAnimator.playTogether(scaleAnimator, fadeAnim);
                    mScrollModeAnimator.setDuration(1000);
                    mScrollModeAnimator.start();
                    // The translation starts SCROLL_DELAY ms later, after the new FAST children
                    // are laid out, so getChildAt(0) has its scaled-mode width.
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // One step equals the first child's width plus the decoration margin
                            // on both sides.
                            final int dxOnScaledItemScroll = getChildAt(0).getWidth()
                                    + (2 * FastScrollItemDecoration.LEFT_RIGHT_MARGIN);
                            // With a child 200 px wide, one step is 212 px; moving from position 5
                            // to position 2 gives 3 * 212 = 636 px, negated below to -636 because
                            // the target lies to the left.
                            int scrollRecyclerViewByPx = Math.abs(finalPosition - startPosition) * dxOnScaledItemScroll;
                            if (finalPosition < startPosition) {
                                scrollRecyclerViewByPx *= -1;
                            }

                            mFastScrollTranslationAnimator = ValueAnimator.ofFloat(0, scrollRecyclerViewByPx);
                            mFastScrollTranslationAnimator.setInterpolator(INTERPOLATOR_DECELERATE);
                            mFastScrollTranslationAnimator.setDuration(FAST_SCROLL_TRANSLATION_DURATION);
                            mFastScrollTranslationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                // Holds the cumulative distance already scrolled, so each frame
                                // scrolls only the rounded difference and the total ends at the
                                // target.
                                int mDx;

                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    // For example, if the value goes from 100.4 to 150.6, cumDx is
                                    // 151, the list scrolls 51 px and mDx becomes 151.
                                    int cumDx = Math.round((float) animation.getAnimatedValue());
                                    mRecyclerView.scrollBy(cumDx - mDx, 0);
                                    mDx = cumDx;
                                }
                            });

                            mFastScrollTranslationAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // The end callback also runs after a cancel by touch, so the
                                    // snap timer starts in either case and centers whichever item
                                    // is nearest.
                                    mCenterSnapTimer.start();
                                }
                            });
                            mFastScrollTranslationAnimator.start();

                            // The flag clears as soon as the translation starts, not when it ends,
                            // so taps and touches are handled during the scroll.
                            mIsChangingScrollModes = false;
                        }
                    }, SCROLL_DELAY);
                }
            });
        }
    }

    /**
     * Returns a layout sized to this layout manager. The layout should only be used
     * for measurements, and is attached to parents only while hidden.
     */
    private ViewGroup getOverlayFrame() {
        ViewGroup frame = new FrameLayout(mContext);
        // The frame is measured exactly to this manager's size and laid out.
        frame.measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY));
        // The frame's bounds use the RecyclerView's left and top with this manager's width and
        // height as right and bottom.
        frame.layout(mRecyclerView.getLeft(), mRecyclerView.getTop(), getWidth(), getHeight());

        return frame;
    }

    private void setUpScalingFactorForTransitionToFastScroll(View centerView, final int adapterPosition) {
        // centerView must be a child of the RecyclerView; its view type picks the kind of holder
        // built for measurement.
        final ViewGroup parent = getRecyclerViewParent();
        final ViewGroup frame = getOverlayFrame();
        // A fast-mode item of the same view type, bound to the target position, is measured in
        // the hidden frame. Its background size gives the scale factor.
        RecyclerView.ViewHolder holder = mRecyclerView.getAdapter().createViewHolder(frame,
                mRecyclerView.getChildViewHolder(centerView).getItemViewType());
        // The listener is told FAST so that the measuring item is set up like a real fast-mode
        // item before it is bound.
        if (mViewAttachmentListener != null) {
            mViewAttachmentListener.onAboutToAttachView(holder.itemView, ScrollMode.FAST, mRecyclerView);
        }
        mRecyclerView.getAdapter().bindViewHolder(holder, adapterPosition);
        frame.addView(holder.itemView);
        // Inserted at index 0 so it sits under the RecyclerView in drawing order, with the
        // RecyclerView's layout params, and made invisible right away.
        parent.addView(frame, 0, mRecyclerView.getLayoutParams());
        frame.setVisibility(View.INVISIBLE);
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                View exceptionWorkaround = new ImageView(mContext);
                frame.addView(exceptionWorkaround);
                // The frame has been laid out by the time the posted runnable runs, so the
                // background has a measured size and an image matrix. The frame is removed once
                // the values are read.
                calculateScaleFactor(frame);
                parent.removeView(frame);
                // Switching the mode rebinds the list in FAST and scrolls to the position; the
                // scale is then set at once, before the posted scale animation in
                // startTransitionToFastScroll runs.
                setScrollMode(ScrollMode.FAST, adapterPosition);
                mRecyclerView.setScaleX(mModeTransitionScaleFactor);
                mRecyclerView.setScaleY(mModeTransitionScaleFactor);
            }
        });
    }

    private void setupFastScrollTimerAnimators() {
        mCenterSnapTimer = ValueAnimator.ofFloat(0, 1);
        mCenterSnapTimer.setDuration(FAST_SCROLL_CENTER_SNAP_TIMER_MILLIS);
        // An Animator runs onAnimationEnd after onAnimationCancel too, so the flag separates a
        // real timeout from a cancel.
        mCenterSnapTimer.addListener(new AnimatorListenerAdapter() {
            private boolean mIsCancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                mIsCancelled = false;
                // A fresh snap supersedes any pending zoom.
                mCenterAndZoomOnItemTimer.cancel();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mIsCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After 250 ms without interruption, and if still in FAST, the item nearest the
                // center is smoothly centered. The zoom timer is then started, so the zoom follows
                // about 666 ms later.
                if (!mIsCancelled && isFastScroll()) {
                    final int adapterPositionOfValueClosestToCenter = getCurrentPosition();
                    // The state argument is null; the FAST branch of smoothScrollToPosition only
                    // sets the target and starts the centering scroller.
                    smoothScrollToPosition(mRecyclerView, null, adapterPositionOfValueClosestToCenter);
                    mCenterAndZoomOnItemTimer.start();
                }
            }
        });

        mCenterAndZoomOnItemTimer = ValueAnimator.ofFloat(0, 1);
        mCenterAndZoomOnItemTimer.setDuration(FAST_SCROLL_CENTER_AND_ZOOM_ON_TIMER_MILLIS);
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
                // The zoom is also skipped while a transition into FAST is being set up.
                if (!mIsCancelled && isFastScroll() && !mIsChangingScrollModes) {
                    int adapterPositionOfValueClosestToCenter = getCurrentPosition();
                    centerAndZoomOnItem(adapterPositionOfValueClosestToCenter);
                }
            }
        });
    }

    private void startTransitionToSingleScroll(final int position) {
        // A running to-single animation is not restarted; repeated taps or timer ends while it
        // runs are ignored.
        if (mToSingleItemModeAnimator != null && mToSingleItemModeAnimator.isRunning()) {
            return;
        }
        // Recomputes the scale factor from the target item. A null or unsuitable view leaves the
        // previous factor, which still sets the duration below.
        calculateScaleFactor(findViewByPosition(position));
        // With a single value, the start is read from the current scale, so the list grows from
        // its FAST scale back to 1.
        ObjectAnimator anim = ObjectAnimator.ofFloat(mRecyclerView, "scaleX", 1);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(mRecyclerView, "scaleY", 1);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(anim, anim2);
        animatorSet.setInterpolator(INTERPOLATOR_DECELERATE);
        animatorSet.setDuration(getSingleScrollScaleDuration());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Both FAST timers are stopped, so no snap or zoom fires while the list scales up.
                mCenterSnapTimer.cancel();
                mCenterAndZoomOnItemTimer.cancel();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A reversed run ends at the FAST scale, so the mode is not switched and only the
                // flag is cleared.
                if (mIsReversingSingleItemModeAnimator) {
                    mIsReversingSingleItemModeAnimator = false;
                    return;
                }
                // The delayed transition captures the list before the mode switch and fades to the
                // rebound SINGLE_ITEM views.
                if (mTransitionSingleItemEnter != null) {
                    //Add a fade to the image
                    TransitionManager.beginDelayedTransition(mRecyclerView, mTransitionSingleItemEnter);
                }
                setScrollMode(ScrollMode.SINGLE_ITEM, position);
                // The scale is reset explicitly, because end() from the touch listener or a
                // reversal may leave values between the ends.
                mRecyclerView.setScaleX(1);
                mRecyclerView.setScaleY(1);
            }
        });
        // The two child animators are kept so that reverseTransitionToSingleScroll can play them
        // backwards.
        mToSingleItemModeScaleXAnimator = anim;
        mToSingleItemModeScaleYAnimator = anim2;
        mToSingleItemModeAnimator = animatorSet;
        mToSingleItemModeAnimator.start();
    }

    private void reverseTransitionToSingleScroll() {
        // Repeated large scrolls during one reversal are ignored.
        if (mIsReversingSingleItemModeAnimator) {
            return;
        }
        if (mToSingleItemModeScaleXAnimator != null) {
            mToSingleItemModeScaleXAnimator.setInterpolator(INTERPOLATOR_DECELERATE);
            // Reversing plays each scale back toward the value captured at its start, returning
            // the list to its FAST scale.
            mToSingleItemModeScaleXAnimator.reverse();
        }
        if (mToSingleItemModeScaleYAnimator != null) {
            mToSingleItemModeScaleYAnimator.setInterpolator(INTERPOLATOR_DECELERATE);
            mToSingleItemModeScaleYAnimator.reverse();
        }
        mIsReversingSingleItemModeAnimator = true;
    }

    private void setScrollMode(ScrollMode scrollMode, final int position) {
        // Setting the same mode again does nothing, so no rebinding or scrolling happens.
        if (mScrollMode == scrollMode) {
            return;
        }
        mScrollMode = scrollMode;
        // Clearing the position makes the next SINGLE_ITEM scrollToPosition see outgoing -1 and
        // incoming position, so onLayoutChildren adopts the new position.
        setCurrentPosition(RecyclerView.NO_POSITION);
        // Setting the same adapter again makes RecyclerView discard and rebind its views, so
        // addView and the item decoration see the new mode.
        mRecyclerView.setAdapter(mRecyclerView.getAdapter());
        // Position 1 and the last position get offset 0, because the item decoration already pads
        // them so they can sit centered. Other positions use the offset computed by
        // calculateScaleFactor. In SINGLE_ITEM, the offset is ignored by
        // scrollToPositionWithOffset.
        if (position == 1) {
            scrollToPositionWithOffset(position, 0);
        } else if (position == mRecyclerView.getAdapter().getItemCount() - 1) {
            scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPositionWithOffset(position, mFastScrollItemOffsetToCenter);
        }
    }

    protected ScrollMode getScrollMode() {
        return mScrollMode;
    }

    protected void setCurrentPosition(int currentPosition) {
        mCurrentPosition = currentPosition;
    }

    private void centerAndZoomOnItem(final int adapterPosition) {
        // NO_POSITION and positions past the end are dropped, including the -1 returned when
        // nothing is visible.
        if (adapterPosition == RecyclerView.NO_POSITION || adapterPosition >= getItemCount()) {
            return;
        }
        // In FAST this starts the centering scroll, and the scale-up runs alongside it, so the
        // item is centered while the list grows.
        mRecyclerView.smoothScrollToPosition(adapterPosition);
        startTransitionToSingleScroll(adapterPosition);
    }

    /**
     * Calculates the required dx needed to scroll the item encapsulated by the {@code view}
     * so that it is at the center of the layout.
     *
     * @return required dx to scroll the item to the center of the layout or 0 if no scroll is
     * needed.
     */
    private int calculateDxToCenter(View view) {
        // The margins are included, so the item's full slot is centered. For a width of 1000, a
        // child from 100 to 300 with no margins has its center at 200, giving 500 - 200 = 300 px;
        // the value is positive when the item lies left of center.
        int containerCenter = getWidth() / 2;
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        int childLeft = view.getLeft() - lp.leftMargin;
        int childRight = view.getRight() + lp.rightMargin;
        int childWidth = childRight - childLeft;
        int childCenterX = childLeft + childWidth / 2;
        return containerCenter - childCenterX;
    }

    private boolean isVoiceViewEnabled() {
        AccessibilityManager accessibilityManager = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Reports true when any accessibility service is enabled, not only when touch exploration
        // is on.
        boolean activated = accessibilityManager.isEnabled();
        return accessibilityManager.isTouchExplorationEnabled() || activated;
    }

    /**
     * Calculates the mode transition scale factor from the displayed size of the fast scroll background
     * image inside the view, and the offset that centers the item in {@link ScrollMode#FAST}.
     */
    private void calculateScaleFactor(View view) {
        // On either early return, both the scale factor and the centering offset keep their
        // previous values.
        if (view == null) {
            Log.i(TAG, String.format("No view is set. Required to find id %d for fast scroll mode", mBackgroundIdFastScroll));
            return;
        }
        View backgroundForScaling = view.findViewById(mBackgroundIdFastScroll);
        if (!(backgroundForScaling instanceof ImageView)) {
            Log.e(TAG, String.format("No background ImageView with id %d found for fast scroll mode", mBackgroundIdFastScroll));
            return;
        }

        float[] dim = getDisplayedDimensions((ImageView) backgroundForScaling);
        if (dim == null) return;
        // dim holds the displayed width and height; which one is used depends on the single-item
        // scale type.
        float width = Math.max(dim[0], dim[1]);
        float minDimension = Math.min(dim[0], dim[1]);
        float singleModeItemImageWidth = mBackgroundScaleTypeSingleItem == ImageView.ScaleType.CENTER_CROP
                ? minDimension : width;
        // For a displayed 400 x 300 px image with CENTER_CROP, 300 is used; at a density of 2, 480
        // dp is 960 px, giving a factor of 3.2.
        mModeTransitionScaleFactor = dpToPx(mContext.getResources(), SCALE_FACTOR_NUMERATOR) / singleModeItemImageWidth;
        // With left 0 and width 1000, listMiddle is 500. A measured background width of 200 then
        // gives an offset of 500 - 100 - 6 = 394.
        int listMiddle = (mRecyclerView.getLeft() + mRecyclerView.getWidth()) / 2;
        int bgWidthInScrollModeFast = backgroundForScaling.getMeasuredWidth();
        mFastScrollItemOffsetToCenter = Math.round(listMiddle - bgWidthInScrollModeFast / 2 - FastScrollItemDecoration.LEFT_RIGHT_MARGIN);
    }

    /**
     * Returns the scale velocity multiplied by the mode transition scale factor.
     */
    private long getSingleScrollScaleDuration() {
        // A factor of 0.5 gives 150 ms and a factor of 3.2 gives 960 ms.
        return Math.round(mModeTransitionScaleFactor * SCALE_FACTOR_VELOCITY);
    }

    /**
     * Returns the drawn size as the drawable's intrinsic size times the scale in the ImageView's
     * image matrix, or null when there is no drawable.
     */
    float[] getDisplayedDimensions(ImageView imageView) {
        float[] dim = new float[2];
        float[] f = new float[9];
        imageView.getImageMatrix().getValues(f);
        Drawable d = imageView.getDrawable();
        if (d == null) {
            Log.e(TAG, "Drawable on ImageView with tag f_fast_scroll_item_background is null");
            return null;
        }
        // For a 100 x 80 drawable with a matrix scale of 3 on both axes, the result is 300 x 240.
        dim[0] = d.getIntrinsicWidth() * f[Matrix.MSCALE_X];
        dim[1] = d.getIntrinsicHeight() * f[Matrix.MSCALE_Y];
        return dim;
    }

    float dpToPx(Resources resources, float dps) {
        // Multiplies by the display density; for example, 480 dp at a density of 1.5 is 720 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, resources.getDisplayMetrics());
    }

    protected static final class Options {
        /**
         * Both fields default to 0 and are written only by scrollToPosition in SINGLE_ITEM mode.
         */
        int mIncomingIndex;
        int mOutgoingIndex;

        @Override
        public String toString() {
            return String.format("mIncomingIndex=%s, mOutgoingIndex=%s", mIncomingIndex, mOutgoingIndex);
        }
    }

    public interface ViewAttachmentListener {
        /**
         * Called for every child attached through addView and for the hidden measuring item, with
         * the mode it is meant for.
         */
        void onAboutToAttachView(View view, ScrollMode scrollMode, RecyclerView recyclerView);
    }

    public enum ScrollMode {
        /**
         * In this mode, only the item provided by the {@link RecyclerView.Adapter}
         * takes stage (the only Item occupying the RecyclerView).
         * Scrolling is performed by swipe gestures.
         */
        SINGLE_ITEM,
        /**
         * In this mode, multiple items can be visible at the same time whose number is determined
         * by the ratio of width of each item to the width of the layout.
         * {@link FastHorizontalLayoutManager#setModeTransitionScaleFactor(float)}
         */
        FAST
    }

    /**
     * Used only in FAST. It scrolls the target so its slot is centered, not aligned to an edge,
     * and its timing depends on the scale factor.
     */
    private final class CenterSnappedLinearSmoothScroller extends LinearSmoothScroller {
        /**
         * The scroll speed required for this type of ScrollMode = SpeedPerPixelHorizontalScrollMode * SPEED_FACTOR_NUMERATOR / SPEED_FACTOR_DENOMINATOR
         */
        private static final float SPEED_FACTOR_NUMERATOR = 7f;
        private static final float SPEED_FACTOR_DENOMINATOR = 9f;
        private static final float SPEED_FACTOR = SPEED_FACTOR_NUMERATOR / SPEED_FACTOR_DENOMINATOR;
        private final Interpolator mInterpolator = INTERPOLATOR_DECELERATE;

        public CenterSnappedLinearSmoothScroller(Context context) {
            super(context);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return ((LinearLayoutManager) getLayoutManager()).computeScrollVectorForPosition(targetPosition);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // The per-pixel time from LinearSmoothScroller is multiplied by 7/9.
            float gridScrollSpeedPerPixel = super.calculateSpeedPerPixel(displayMetrics);
            return Math.abs(gridScrollSpeedPerPixel * SPEED_FACTOR);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
            // Delegates to the two-argument overload, which does not need the state.
            onTargetFound(targetView, action);
        }

        void onTargetFound(View view, RecyclerView.SmoothScroller.Action action) {
            // The sign of the distance is flipped to match LinearSmoothScroller's convention; a
            // child 300 px left of center gives dx = -300.
            int dx = -calculateDxToCenter(view);
            int dy = 0;
            // The final approach takes getDuration() ms with the shared decelerate curve,
            // regardless of distance.
            action.update(dx, dy, getDuration(), mInterpolator);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected int calculateTimeForDeceleration(int dx) {
            // A positive dx decelerates over the scale-derived duration; zero or negative dx gives
            // 0.
            return dx > 0 ? getDuration() : 0;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected int calculateTimeForScrolling(int dx) {
            // The time from LinearSmoothScroller is divided by the 7/9 factor, which lengthens it
            // by 9/7.
            return Math.round(super.calculateTimeForScrolling(dx) / SPEED_FACTOR);
        }

        private int getDuration() {
            // Uses the same duration as the scale-up to SINGLE_ITEM, so centering and zooming
            // finish together.
            return Math.round(getSingleScrollScaleDuration());
        }

    }

    private enum Direction {
        LEFT,
        RIGHT
    }

    /**
     * Sees every touch before the list does and uses single taps to pick an item while in FAST.
     */
    private final class FastScrollItemClickListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true here makes the detector report the ACTION_UP of a single tap as
                // handled, which is what triggers itemClicked.
                return true;
            }
        });

        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
            // Runs for every intercepted event in any mode: the pending switch to SINGLE_ITEM is
            // dropped and any running translation scroll stops.
            mRecyclerView.removeCallbacks(mSingleItemRunnable);
            if (mFastScrollTranslationAnimator != null && mFastScrollTranslationAnimator.isRunning()) {
                mFastScrollTranslationAnimator.cancel();
            }
            // Taps are ignored while a transition into FAST is being set up, and outside FAST.
            if (mIsChangingScrollModes || mScrollMode != ScrollMode.FAST) {
                return false;
            }
            // The child under the touch point is looked up before the detector runs, so a tap in a
            // gap between items selects nothing.
            View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
            if (child != null && mGestureDetector.onTouchEvent(motionEvent)) {
                itemClicked(recyclerView.getChildAdapterPosition(child));
                // Returning true claims the gesture, so the list does not also scroll from this
                // tap.
                return true;
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

        }

        private void itemClicked(int adapterPosition) {
            // Both timers are cancelled so that a pending snap or zoom does not compete with the
            // tapped item.
            mCenterSnapTimer.cancel();
            mCenterAndZoomOnItemTimer.cancel();
            centerAndZoomOnItem(adapterPosition);
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    /**
     * Handles touches during the transition from {@link ScrollMode#FAST} to {@link ScrollMode#SINGLE_ITEM}.
     */
    private final class FastScrollToSingleItemTouchListener implements RecyclerView.OnItemTouchListener {
        /**
         * Horizontal scroll distance, in pixels per scroll callback, above which a drag during the
         * scale-up reverses it.
         */
        private static final float SCROLL_SLOP = 10;
        private GestureDetector mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Only acts while the to-single animation runs and is not already reversing. A
                // bigger horizontal drag reverses it, and a smaller one finishes it like a tap.
                if (isTransitioning()) {
                    if (Math.abs(distanceX) > SCROLL_SLOP) {
                        reverseTransitionToSingleScroll();
                    } else {
                        return onClick();
                    }
                }
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return onClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return onClick();
            }

            /**
             * A tap was detected while the view was transitioning. The best experience would be
             * to finish the transition immediately.
             */
            private boolean onClick() {
                if (isTransitioning()) {
                    // end() jumps to the final scale and runs the end callback, which switches to
                    // SINGLE_ITEM at once.
                    mToSingleItemModeAnimator.end();
                    return true;
                }
                return false;
            }

            private boolean isTransitioning() {
                return mToSingleItemModeAnimator != null && mToSingleItemModeAnimator.isRunning()
                        && !mIsReversingSingleItemModeAnimator;
            }
        });

        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
            // The event is claimed only when a tap, double tap or scroll acts on a running
            // transition; otherwise it passes on to the list.
            return mGestureDetector.onTouchEvent(motionEvent);
        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    /**
     * Adds left and right margins to the items in {@link ScrollMode#FAST}, and adds padding to the
     * item at position 1 and to the last item of the list.
     */
    private final class FastScrollItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Pixels added on each side of every item in FAST; also used in step and offset math
         * elsewhere in the manager.
         */
        static final int LEFT_RIGHT_MARGIN = 6;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            // Outside FAST no offsets are added, so a single item fills the list.
            if (mScrollMode != ScrollMode.FAST) {
                return;
            }

            int adapterPosition = recyclerView.getChildAdapterPosition(view);
            outRect.left = LEFT_RIGHT_MARGIN;
            outRect.right = LEFT_RIGHT_MARGIN;

            if (adapterPosition == 1) {
                // Measured with unspecified specs so that its natural width is known, even before
                // layout.
                view.measure(0, 0);
                // Half of the spare width goes to the left of position 1; for a list 1000 px wide
                // and an item 200 px wide, that is 400 px.
                outRect.left = (recyclerView.getWidth() - view.getMeasuredWidth()) / 2;
            }

            // The last item gets the same half-width padding on its right, so it too can be
            // scrolled to the center.
            if (adapterPosition == recyclerView.getAdapter().getItemCount() - 1) {
                view.measure(0, 0);
                outRect.right = (recyclerView.getWidth() - view.getMeasuredWidth()) / 2;
            }
        }
    }


    /**
     * Active only in SINGLE_ITEM. It claims a gesture once it moves horizontally past the touch
     * slop, then decides once per gesture between a one-page step and a jump of several positions
     * in FAST mode.
     */
    private final class SwipeThresholdDetector implements RecyclerView.OnItemTouchListener {
        private static final int DEFAULT_TOUCH_SLOP = 60;
        private static final float FAST_SCROLL_MIN_VELOCITY = 2500.0f;
        private static final float NUM_MIN_DETECTIONS = 12.0f;
        private static final float REQUIRED_PERCENTAGE = 0.6f;
        private static final int VELOCITY_RESOLUTION = 1000;
        private float mInitialX;
        private boolean mIsScrolling;
        private final int mTouchSlop;
        private int mNumMoves;
        private int mNumTimesFastScrollThresholdMet;
        private final VelocityTracker mVelocityTracker = VelocityTracker.obtain();
        private boolean mThresholdMet;

        {
            // The slop is at least 60 px, or the platform's scaled touch slop if that is larger.
            mTouchSlop = Math.max(DEFAULT_TOUCH_SLOP, ViewConfiguration.get(mContext).getScaledTouchSlop());
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Outside SINGLE_ITEM, touches pass straight to the list and to the other listeners.
            if (mScrollMode != ScrollMode.SINGLE_ITEM) {
                return false;
            }
            final int action = e.getActionMasked();
            final float x = e.getX();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // ACTION_DOWN resets the tracker, start point, counters and decision flag for
                    // the new gesture.
                    mVelocityTracker.clear();
                    mVelocityTracker.addMovement(e);
                    mInitialX = x;
                    mNumMoves = 0;
                    mNumTimesFastScrollThresholdMet = 0;
                    mThresholdMet = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Moves are counted here as well as in onTouchEvent, so moves seen before
                    // interception count toward the 12 detections.
                    mNumMoves++;
                    if (!mIsScrolling) {
                        // Interception starts once the finger has moved more than the slop from
                        // its ACTION_DOWN x position.
                        if (Math.abs(x - mInitialX) > mTouchSlop) {
                            mIsScrolling = true;
                        }
                    }
                    break;
            }
            return mIsScrolling;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            final int action = e.getActionMasked();
            // Every event after interception feeds the velocity tracker before the velocity is
            // read.
            mVelocityTracker.addMovement(e);
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    mNumMoves++;
                    checkLayoutChangeThresholdMet(false, getDeltaX(e), getVelocityX(e));
                    break;

                case MotionEvent.ACTION_UP:
                    // ACTION_UP ends scrolling, and makes a final check only if no decision was
                    // reached during the moves.
                    mIsScrolling = false;
                    if (!mThresholdMet) {
                        checkLayoutChangeThresholdMet(true, getDeltaX(e), getVelocityX(e));
                    }
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

        private float getDeltaX(MotionEvent e) {
            return e.getX() - mInitialX;
        }

        private float getVelocityX(MotionEvent e) {
            // Velocity is in pixels per second for the pointer of the current action.
            final int activePointerId = e.getPointerId(e.getActionIndex());
            mVelocityTracker.computeCurrentVelocity(VELOCITY_RESOLUTION);
            return VelocityTrackerCompat.getXVelocity(mVelocityTracker, activePointerId);
        }

        /**
         * Checks whether a Layout change should occur according to the change of values of {@code axis} and
         * velocity. A Layout change often results in a change in {@link ScrollMode}.
         * Once a threshold is met, further calculations are not performed.
         */
        private void checkLayoutChangeThresholdMet(boolean isEndOfTouch, float deltaX, float velocity) {
            if (mThresholdMet) {
                return;
            }
            boolean thresholdMet;
            /**
             * Velocity divisor used to compute the number of items to jump.
             */
            final float maxDegreesToTraverse = 1000;
            float degreesTraversed = deltaX;
            // Counts the moves whose velocity exceeds 2500 px/s in either direction.
            if (Math.abs(velocity) > getFastScrollMinVelocity()) {
                mNumTimesFastScrollThresholdMet++;
            }

            // The decision waits for at least 12 moves or for the finger to lift. For example,
            // with 12 moves of which 8 were fast, 8 >= 12 * 0.6 = 7.2, so fast scroll is chosen.
            if (isEndOfTouch || mNumMoves >= getNumMinDetections()) {
                if (mFastScrollEnabled && mNumTimesFastScrollThresholdMet >= mNumMoves * getFastScrollRequiredPercentage()) {
                    thresholdMet = true;
                    final int currentPosition = getCurrentPosition();
                    // dir is +1 for a swipe to the right and -1 for a swipe to the left. A deltaX
                    // of 0 gives NaN, and Math.round(NaN) returns 0.
                    final int dir = Math.round(degreesTraversed / Math.abs(degreesTraversed));
                    //No list item to select from
                    if ((currentPosition < 2 && dir > 0)
                            || (currentPosition == mRecyclerView.getAdapter().getItemCount() - 1 && dir < 0)) {
                        return;
                    }
                    // At 3000 px/s, log1p(3) is about 1.39, so jumps = 1 + 1 = 2.
                    final int jumps = 1 + Double.valueOf(Math.log1p(Math.abs(velocity / maxDegreesToTraverse))).intValue();
                    // From position 5 with dir -1 and 2 jumps, the target is 7; the result is
                    // clamped to [0, count - 1].
                    final int finalPosition = Math.min(Math.max(0, currentPosition - jumps * dir), mRecyclerView.getAdapter().getItemCount() - 1);
                    startTransitionToFastScroll(currentPosition, finalPosition);
                } else {
                    thresholdMet = true;
                    // Too few fast moves, or fast scroll disabled, pages one position in the
                    // direction of the drag.
                    navigate(Math.round(degreesTraversed));
                }
                // Once set, the flag stops further checks until the next ACTION_DOWN.
                mThresholdMet = thresholdMet;
            }
        }

        private void navigate(float deltaX) {
            final int currentIndex = getCurrentPosition();
            // Any current position below 1, including NO_POSITION, is treated as 1 before
            // stepping.
            int index = currentIndex < 1 ? 1 : currentIndex;

            // A negative deltaX (finger moved left) steps forward, so from 3 the target is 4;
            // scrollToPosition clamps the result to the item range.
            if (deltaX < 0) {
                //right to left swipe to the subsequent item
                index++;
            } else {
                //left to right swipe to the previous item
                index--;
            }

            scrollToPosition(index);
        }

        /**
         * Velocity which the gesture must be greater than to qualify for a fast scroll
         *
         * @return velocity threshold
         */
        private float getFastScrollMinVelocity() {
            // In pixels per second, matching the units used in getVelocityX.
            return FAST_SCROLL_MIN_VELOCITY;
        }

        /**
         * The number of motion events required before fast scroll should be entered.
         *
         * @return min number of motion detections
         */
        private float getNumMinDetections() {
            return NUM_MIN_DETECTIONS;
        }

        /**
         * The percentage of motion events that must exceed minVelocity to detect fast scroll.
         *
         * @return percentage required to transition into fast scroll.
         */
        public float getFastScrollRequiredPercentage() {
            // Fraction of move events that must exceed the minimum velocity for a fast scroll; 0.6
            // of 12 moves is 7.2.
            return REQUIRED_PERCENTAGE;
        }
    }
}
