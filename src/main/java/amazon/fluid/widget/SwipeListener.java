/*
 * Turns touch events from a scrolling list into horizontal swipe gestures on one row. The
 * container's intercept path calls shouldInterceptTouch, and once it intercepts, it calls onTouch.
 * ACTION_DOWN records the start point and finds the row under it. ACTION_MOVE measures the
 * distance from that point against the touch slop to choose between vertical scrolling and a LEFT
 * or RIGHT swipe, and ACTION_UP hands off to the chosen delegate. Each strategy maps to a delegate
 * by its action count, and the row's content, start and end views plus a visual updater are looked
 * up on the first swipe movement. resetState clears all per-gesture state and must run between
 * gestures.
 */
package amazon.fluid.widget;

import amazon.fluid.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

class SwipeListener {

    private static final String LOG_TAG = SwipeListener.class.getName();

    private static final boolean DEBUG = false;

    public enum SwipeState {
        LEFT,
        RIGHT,
        NONE
    }

    /**
     * Built from the start and end strategies; mCurrentDelegate is whichever of these
     * updateSwipeState picked for this gesture, and it stays null until a direction is chosen or
     * after resetState.
     */
    SwipeDelegate mEndSwipeDelegate;
    SwipeDelegate mStartSwipeDelegate;

    SwipeDelegate mCurrentDelegate;

    /**
     * Read from the style attribute with a default of 400, and handed to each new
     * SwipeVisualUpdater.
     */
    private int mSwipeAnimationDuration;

    /**
     * Set when a move is judged vertical before any swipe began; doMove then ignores every later
     * move until resetState clears it.
     */
    boolean mScrolling;

    SwipeState mSwipeState;

    VelocityTracker mVelocity;

    /**
     * Touch start in the container's coordinates, or -1 when no gesture is active; every delta in
     * doMove is measured from this point.
     */
    float mDownX;

    float mDownY;

    /**
     * Screen coordinates of the touch start, exposed to delegates through getRawDownX and
     * getRawDownY.
     */
    float mRawDownX;

    float mRawDownY;

    /**
     * Stays true until onFirstSwipe runs, so views and the animator are set up once per gesture.
     */
    boolean mFirstSwipe = true;

    /**
     * -1 means not yet computed. resetState, which the constructor also calls, sets it back to -1,
     * so getSwipeThreshold computes it as half the row width.
     */
    int mSwipeThreshold = -1;

    int mSwipeSlop;

    int mMinFlingVelocity;

    SwipeStrategy mStartStrategy;
    SwipeStrategy mEndStrategy;

    /**
     * Views of the row being swiped; mView is the row under the touch and mContentView is its
     * f_list_content child. All of them are dropped by resetState.
     */
    View mContentView;
    View mStartView;
    View mEndView;
    View mView;
    HorizontalSwipeLayout mSwipeLayoutView;
    SwipeLayoutDelegate mSwipeLayoutDelegate;

    /**
     * Also stored in the content view's tag, so a row that is touched again reuses the same
     * updater.
     */
    SwipeVisualUpdater mCurrentAnimator;

    public SwipeListener(Context context) {
        ViewConfiguration vc = ViewConfiguration.get(context);
        // Slop and fling velocity come scaled for the screen density, so the distance comparisons
        // in doMove use pixels.
        mSwipeSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();

        TypedArray typedArray = context.obtainStyledAttributes(
                null, R.styleable.f_SwipeForAction, R.attr.f_swipeForActionStyle, 0);
        mSwipeThreshold = typedArray.getInt(R.styleable.f_SwipeForAction_f_swipe_threshold, -1);
        mSwipeAnimationDuration = typedArray.getInt(R.styleable.f_SwipeForAction_f_swipe_animation_duration, 400);
        typedArray.recycle();

        resetState();
    }

    public void setStartStrategy(SwipeStrategy swipeStrategy) {
        mStartStrategy = swipeStrategy;
        // The strategy must be non-null, since its actions are read at once to pick the delegate.
        mStartSwipeDelegate = getSwipeDelegateForStrategy(mStartStrategy);
    }

    public SwipeStrategy getStartStrategy() {
        return mStartStrategy;
    }

    public void setEndStrategy(SwipeStrategy swipeStrategy) {
        mEndStrategy = swipeStrategy;
        mEndSwipeDelegate = getSwipeDelegateForStrategy(mEndStrategy);
    }

    public SwipeStrategy getEndStrategy() {
        return mEndStrategy;
    }

    /**
     * One action gives a SwipeActionDelegate, two or more give a SwipeLeaveBehindDelegate, and an
     * empty or null list gives null with a warning, which turns that direction off.
     */
    protected SwipeDelegate getSwipeDelegateForStrategy(SwipeStrategy swipeStrategy) {
        SwipeDelegate delegate;
       List<SwipeAction> actions = swipeStrategy.getActions();
        if (isSwipeForAction(actions)) {
            delegate = new SwipeActionDelegate(this);
        } else if (isSwipeForLeaveBehinds(actions)) {
            delegate = new SwipeLeaveBehindDelegate(this);
        } else {
            delegate = null;
            Log.w(LOG_TAG, "This SwipeStrategy configuration is not supported.");
        }
        return delegate;
    }

    private static boolean isSwipeForAction(List<SwipeAction> actions) {
        return actions != null && actions.size() == 1;
    }

    private boolean isSwipeForLeaveBehinds(List<SwipeAction> actions) {
        return actions != null && actions.size() > 1;
    }

    void resetState() {
        resetState(true);
    }

    /**
     * With hideViews false, the row's views and the animator keep their current position and only
     * the references are dropped. Clearing the animator tag means the next swipe on that content
     * view builds a fresh updater.
     */
    void resetState(boolean hideViews) {
        mDownX = -1;
        mDownY = -1;
        mRawDownX = -1;
        mRawDownY = -1;
        mScrolling = false;
        mSwipeState = SwipeState.NONE;
        mFirstSwipe = true;
        mSwipeThreshold = -1;
        if (mVelocity != null) {
            // Recycling a tracker twice throws IllegalStateException, so the failure is logged and
            // the gesture reset still goes on.
            try {
                mVelocity.clear();
                mVelocity.recycle();
                mVelocity = null;
            } catch (IllegalStateException e) {
                Log.w(LOG_TAG, "Already tried to recycle the velocity.");
                if (DEBUG) {
                    Log.d(LOG_TAG, "With exception", e);
                }
            }
        }
        if (hideViews) {
            hideSwipingViews();
        }
        mView = null;
        mStartView = null;
        mEndView = null;
        if (mContentView != null) {
            mContentView.setTag(R.id.f_animator_tag, null);
        }
        mContentView = null;
        mSwipeLayoutView = null;
        mSwipeLayoutDelegate = null;
        // The animator is reset only when views are hidden, so a caller passing false can leave an
        // animation in place.
        if (mCurrentAnimator != null && hideViews) {
            mCurrentAnimator.reset();
        }
        mCurrentAnimator = null;

        if (mStartSwipeDelegate != null) {
            mStartSwipeDelegate.resetDelegateState();
        }
        if (mEndSwipeDelegate != null) {
            mEndSwipeDelegate.resetDelegateState();
        }
        mCurrentDelegate = null;
    }

    /**
     * Actions other than up, down, cancel and move return false at once, so the container never
     * intercepts on them.
     */
    public boolean shouldInterceptTouch(View view, MotionEvent event) {
        if (DEBUG) {
            Log.d(LOG_TAG, "shouldInterceptTouch - " + SwipeLogUtil.actionToString(event.getAction()));
        }
        final boolean result;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                result = doInterceptUp(view, event);
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                result = doInterceptDown(view, event);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                result = doCancel();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                result = doInterceptMove(event);
                break;
            }
            default: {
                return false;
            }
        }
        if (DEBUG) {
            Log.d(LOG_TAG, "shouldInterceptTouch: result=" + result);
        }

        return result;
    }

    /**
     * ACTION_DOWN is not handled here; the intercept path has already recorded it through
     * doInterceptDown.
     */
    public void onTouch(View view, MotionEvent event) {
        if (DEBUG) {
            SwipeLogUtil.dumpTouchInfo(LOG_TAG, "onTouch", event, mDownX, mDownY);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                doUp(view, event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                doMove(event);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                doCancel();
                break;
            }
            default:
                break;
        }
    }

    boolean doCancel() {
        if (DEBUG) {
            Log.d(LOG_TAG, "doCancel: Resetting.");
        }
        resetState();
        return false;
    }

    protected boolean doInterceptDown(View view, MotionEvent event) {
        if (DEBUG) {
            Log.d(LOG_TAG, "doInterceptDown");
        }
        // Down coordinates are stored before the delegate calls, because delegates read them
        // through the getters.
        mDownX = event.getX();
        mDownY = event.getY();
        mRawDownX = event.getRawX();
        mRawDownY = event.getRawY();

        View previousView = mView;
        View newView = getViewForContainer(view, mDownX, mDownY);

        boolean delegateResponse;
        if (mCurrentDelegate != null) {
            // A delegate still current from an earlier gesture decides alone; otherwise both
            // delegates see the new touch.
            delegateResponse = mCurrentDelegate.initializeNewSwipe(previousView, newView, event);
        } else {
            delegateResponse = initializeDelegates(previousView, newView, event);
        }
        // mView is updated only after the delegates ran, so they could compare the previous row
        // with the new one.
        mView = newView;

        // If a delegate call reset this listener, the down point is -1 again; these checks restore
        // it from the event.
        if (mDownX == -1) {
            mDownX = event.getX();
        }

        if (mDownY == -1) {
            mDownY = event.getY();
        }

        if (mRawDownX == -1) {
            mRawDownX = event.getRawX();
        }

        if (mRawDownY == -1) {
            mRawDownY = event.getRawY();
        }

        // One tracker per gesture; resetState recycles it and sets the field to null, so the next
        // down obtains a new one.
        if (mVelocity == null) {
            mVelocity = VelocityTracker.obtain();
            mVelocity.clear();
        }

        return delegateResponse;
    }

    /**
     * Both delegates are called, with no short-circuit, so each gets initialized; the touch is
     * intercepted if either asks for it.
     */
    boolean initializeDelegates(View previousView, View newView, MotionEvent event) {
        if (DEBUG) {
            Log.d(LOG_TAG, "initializeDelegates: previous=" + previousView + ", new=" + newView);
        }
        boolean startDelegateResponse = false;
        boolean endDelegateResponse = false;
        if (mStartSwipeDelegate != null) {
            startDelegateResponse = mStartSwipeDelegate.initializeNewSwipe(previousView, newView, event);
        }
        if (mEndSwipeDelegate != null) {
            endDelegateResponse = mEndSwipeDelegate.initializeNewSwipe(previousView, newView, event);
        }
        return startDelegateResponse || endDelegateResponse;
    }

    boolean doInterceptUp(View view, MotionEvent event) {
        // When no swipe started, the reset clears mCurrentDelegate, so the check below is skipped
        // and false is returned.
        if (mSwipeState == SwipeState.NONE) {
            if (DEBUG) {
                Log.d(LOG_TAG, "doInterceptUp: swipe state is NONE. Resetting.");
            }
            resetState();
        }
        if (mCurrentDelegate != null) {
            // After a swipe, the delegate decides whether the container takes the up event.
            boolean delegateResponse = mCurrentDelegate.shouldFinishSwipe(view, event);
            if (DEBUG) {
                Log.d(LOG_TAG, "doInterceptUp: returning " + delegateResponse + " from delegate");
            }
            return delegateResponse;
        }
        return false;
    }

    void doUp(View view, MotionEvent event) {
        if (DEBUG) {
            Log.d(LOG_TAG, "doUp: current delegate: " + mCurrentDelegate);
        }
        // No reset happens here; finishing and any later reset are left to the delegate.
        if (mCurrentDelegate != null) {
            mCurrentDelegate.finishSwipe(event);
        }
    }

    boolean doInterceptMove(MotionEvent event) {
        boolean shouldSwipe = false;
        if (mCurrentDelegate != null) {
            shouldSwipe = mCurrentDelegate.shouldSwipe(event);
        } else if (mStartSwipeDelegate != null && mEndSwipeDelegate != null) {
            if (mStartSwipeDelegate.shouldSwipe(event) && mEndSwipeDelegate.shouldSwipe(event)) {
                shouldSwipe = true;
            }
        } else if (mStartSwipeDelegate != null) {
            shouldSwipe = mStartSwipeDelegate.shouldSwipe(event);
        } else if (mEndSwipeDelegate != null) {
            shouldSwipe = mEndSwipeDelegate.shouldSwipe(event);
        }
        if (DEBUG) {
            Log.d(LOG_TAG, "doInterceptMove: shouldSwipe: " + shouldSwipe);
        }
        if (shouldSwipe) {
            doMove(event);
            if (DEBUG) {
                Log.d(LOG_TAG, "doInterceptMove: isSwiping: "+isSwiping()+" ... returning this value");
            }
            // The move is processed first, and the listener intercepts only if it produced a LEFT
            // or RIGHT state.
            return isSwiping();
        } else {
            return false;
        }
    }

    /**
     * Example with slop 8 and down at (100,50): a move to (104,70) gives dx 4 and dy 20, so it is
     * vertical and sets mScrolling; a move to (130,52) gives dx 30 and goes on to getSwipeState.
     */
    void doMove(MotionEvent event) {
        float deltaX = event.getX() - mDownX;
        float deltaXAbs = Math.abs(deltaX);
        float deltaY = event.getY() - mDownY;
        float deltaYAbs = Math.abs(deltaY);
        // True when either axis is past the slop, not only x.
        boolean dxGreaterThanSlop = deltaXAbs > mSwipeSlop || deltaYAbs > mSwipeSlop;
        boolean isScrollingVertically = deltaYAbs > deltaXAbs && dxGreaterThanSlop;
        if (DEBUG) {
            SwipeLogUtil.dumpTouchInfo(LOG_TAG, "doMove", event, mDownX, mDownY);
            Log.e(LOG_TAG, "doMove: isScrollingVertically: " + isScrollingVertically);
        }
        // Once scrolling, movements are no longer tracked for velocity either.
        if (mScrolling) {
            // Early return with mScrolling = true.
            return;
        }
        if (mVelocity != null) {
            mVelocity.addMovement(event);
        }
        if (DEBUG) {
            Log.d(LOG_TAG, "doMove: mSwipeSlop = " + mSwipeSlop + ", dx = "
                    + deltaX + ", dy = " + deltaY + ", dx > dy: " + (deltaXAbs > deltaYAbs)
                    + ". currentDelegate: " + mCurrentDelegate);
        }
        // Vertical motion wins only while no swipe has started; after that, vertical drift still
        // updates the swipe.
        if (isScrollingVertically && mSwipeState == SwipeState.NONE) {
            mScrolling = true;
            if (DEBUG) {
                Log.d(LOG_TAG, "Scrolling");
            }
        } else {
            mSwipeState = getSwipeState(deltaX);

            if (isSwiping() && mFirstSwipe) {
                onFirstSwipe();
            }

            if (isSwiping()) {
                if (mCurrentDelegate != null) {
                    boolean leftStrategyIsActive = isStrategyValid(getStrategyForSwipe(SwipeState.LEFT));
                    boolean rightStrategyIsActive = isStrategyValid(getStrategyForSwipe(SwipeState.RIGHT));
                    // A positive deltaX with a start strategy, or a negative one with an end
                    // strategy, is passed through; any other combination passes 0 instead.
                    boolean movingRight = deltaX < 0;
                    boolean movingLeft = deltaX > 0;
                    if (!(movingRight && rightStrategyIsActive) && !(movingLeft && leftStrategyIsActive)) {
                        mCurrentDelegate.swipe(0);
                    } else {
                        mCurrentDelegate.swipe(deltaX);
                    }
                }
            }
        }
    }

    private void onFirstSwipe() {
        // With no row under the touch, mFirstSwipe stays true and setup is retried on the next
        // move.
        if (mView != null) {
            mFirstSwipe = false;

            // The listener is notified before the views are looked up, with the direction just
            // chosen.
            callSwipeStart();

            initializeSwipingViews();
            View content = getContentView();
            // A tagged updater from an earlier gesture on this content view is reset and reused;
            // otherwise a new one is created and tagged.
            Object animatorTag = content.getTag(R.id.f_animator_tag);
            if (animatorTag instanceof SwipeVisualUpdater) {
                mCurrentAnimator = (SwipeVisualUpdater)animatorTag;
                mCurrentAnimator.reset();
            } else {
                mCurrentAnimator = instantiateVisualUpdater(mSwipeAnimationDuration, content);
                content.setTag(R.id.f_animator_tag, mCurrentAnimator);
            }
            View startView = getStartView();
            if (startView != null) {
                mCurrentAnimator.setStartView(startView);
            }

            View endView = getEndView();
            if (endView != null) {
                mCurrentAnimator.setEndView(endView);
            }
        }

    }

    SwipeVisualUpdater instantiateVisualUpdater(int swipeAnimationDuration, View contentView) {
        return new SwipeVisualUpdater(swipeAnimationDuration, contentView);
    }

    void callSwipeStart() {
        SwipeStrategy swipeStrategy = getStrategyForSwipe(getSwipeState());
        if (swipeStrategy != null) {
            SwipeStrategy.SwipeListener listener = swipeStrategy.getSwipeListener();
            if (listener != null){
                if (DEBUG) {
                    Log.d(LOG_TAG, "Calling onStart()");
                }
                listener.onStart();
            }
        }
    }

    /**
     * Valid only when the row is a HorizontalSwipeLayout and either deltaX is positive with a
     * start strategy set, or the current delegate reports left-to-right as valid whatever the
     * sign.
     */
    boolean isValidLeftToRight(float deltaX) {

        boolean result = mCurrentDelegate != null && mCurrentDelegate.isSwipeValidLeftToRight();
        boolean leftToRightSwipe = deltaX > 0;
        boolean leftStrategyIsActive = isStrategyValid(getStrategyForSwipe(SwipeState.LEFT));
        return isSwipingView() && (leftToRightSwipe && leftStrategyIsActive || result);
    }

    boolean isValidRightToLeft(float deltaX) {
        boolean result = mCurrentDelegate != null && mCurrentDelegate.isSwipeValidRightToLeft();
        boolean rightToLeftSwipe = deltaX < 0;
        boolean rightStrategyIsActive = isStrategyValid(getStrategyForSwipe(SwipeState.RIGHT));
        return isSwipingView() && (rightToLeftSwipe && rightStrategyIsActive || result);
    }

    private boolean isSwipingView() {
        // Logged on every call where the row is of another type, which includes each validity
        // check during a move.
        boolean result = mView instanceof HorizontalSwipeLayout;
        if (!result) {
            Log.d(LOG_TAG, "The swipe view in the container is not an instance of HorizontalSwipeLayout - no swipe will be visible");
        }
        return result;
    }

    SwipeState getSwipeState(float deltaX) {
        SwipeState currentSwipeState;
        if (mCurrentDelegate != null) {
            // The current delegate can hold the direction fixed by returning false here.
            if (mCurrentDelegate.shouldReassessSwipeState()) {
                currentSwipeState = updateSwipeState(deltaX);
            } else {
                currentSwipeState = mSwipeState;
            }
        } else {
            currentSwipeState = updateSwipeState(deltaX);
        }
        return currentSwipeState;
    }

    private SwipeState updateSwipeState(float deltaX) {
        SwipeState currentSwipeState;
        // Example with slop 8: deltaX 12 with a start strategy gives LEFT and the start delegate.
        // If deltaX later falls to -5, the test still runs because isSwiping is true, and with an
        // end strategy the state becomes RIGHT. When neither direction is valid, the previous
        // state is kept.
        if (Math.abs(deltaX) > mSwipeSlop || isSwiping()) {
            if (isValidLeftToRight(deltaX)) {
                currentSwipeState = SwipeState.LEFT;
                mCurrentDelegate = mStartSwipeDelegate;
            } else if (isValidRightToLeft(deltaX)) {
                currentSwipeState = SwipeState.RIGHT;
                mCurrentDelegate = mEndSwipeDelegate;
            } else {
                currentSwipeState = mSwipeState;
            }
        } else {
            currentSwipeState = SwipeState.NONE;
        }
        return currentSwipeState;
    }


    protected View getViewForContainer(View parent, float downX, float downY) {
        View view = null;
        // RecyclerView finds the child at the point directly. ListView maps the point to an
        // adapter position and subtracts the first visible position to get the child index, for
        // example 12 - 10 gives child 2. Any other container yields null.
        if (parent instanceof RecyclerView) {
            RecyclerView listView = (RecyclerView)parent;
            view = listView.findChildViewUnder(downX, downY);
        } else if (parent instanceof ListView) {
            ListView listView = (ListView)parent;
            view = listView.getChildAt(listView.pointToPosition((int)downX, (int)downY) - listView.getFirstVisiblePosition());
        }
        if (view == null) {
            Log.e(LOG_TAG, "Unable to find the view to swipe. Please make sure the scrolling container is supported.");
        }

        return view;
    }

    protected boolean isSwiping() {
        return mSwipeState != SwipeState.NONE;
    }

    /**
     * NONE maps to null, which callers treat as no strategy.
     */
    SwipeStrategy getStrategyForSwipe(SwipeState swipeState) {
        SwipeStrategy swipeStrategy = null;
        switch (swipeState) {
            case RIGHT:
                swipeStrategy = mEndStrategy;
                break;
            case LEFT:
                swipeStrategy = mStartStrategy;
                break;
        }
        return swipeStrategy;
    }

    /**
     * Computed once per gesture, for example 360 for a row 720 pixels wide; a null view caches 0
     * until the next reset.
     */
    int getSwipeThreshold(View view) {
        if (mSwipeThreshold == -1) {
            if (view != null) {
                mSwipeThreshold = view.getWidth() / 2;
            } else {
                mSwipeThreshold = 0;
            }
        }
        return mSwipeThreshold;
    }

    void initializeSwipingViews() {
        View swipingView = mView;
        if (mSwipeLayoutView == null) {
            // The row must be a HorizontalSwipeLayout; each lookup below runs only while its field
            // is null.
            mSwipeLayoutView = (HorizontalSwipeLayout)swipingView;
        }
        if (mSwipeLayoutDelegate == null) {
            if (mCurrentDelegate != null) {
                // The current delegate's layout delegate supplies the start and end view ids used
                // below, so it must exist when a strategy is set.
                mSwipeLayoutDelegate = mCurrentDelegate.createLayoutDelegate();
            }
            if (mStartStrategy != null && mStartSwipeDelegate != null) {
                mSwipeLayoutView.setStartLayoutDelegate(mStartSwipeDelegate.createLayoutDelegate());
            }
            if (mEndStrategy != null && mEndSwipeDelegate != null) {
                mSwipeLayoutView.setEndLayoutDelegate(mEndSwipeDelegate.createLayoutDelegate());
            }
        }

        if (mContentView == null) {
            mContentView = swipingView.findViewById(R.id.f_list_content);
            // Brought to front so the content draws over the action views it slides across.
            mContentView.bringToFront();
        }
        if (mStartView == null && mStartStrategy != null) {
            mStartView = swipingView.findViewById(mSwipeLayoutDelegate.getStartViewId());
            // When the row has no view with the delegate's id, one is built from the strategy's
            // actions.
            if (mStartView == null) {
                mStartView = mSwipeLayoutView.createStartActionsView(mStartStrategy.getActions());
            }
        }

        if (mEndView == null && mEndStrategy != null) {
            mEndView = swipingView.findViewById(mSwipeLayoutDelegate.getEndViewId());
            if (mEndView == null) {
                mEndView = mSwipeLayoutView.createEndActionsView(mEndStrategy.getActions());
            }
        }
    }

    protected void hideSwipingViews() {
        if (mStartView != null) {
            // GONE and a zero translation put the row back in its resting layout.
            mStartView.setVisibility(View.GONE);
        }
        if (mEndView != null) {
            mEndView.setVisibility(View.GONE);
        }
        if (mContentView != null) {
            mContentView.setTranslationX(0);
        }
    }

    SwipeState getSwipeState() {
        return mSwipeState;
    }

    /**
     * Only the null check counts; a strategy with no actions still counts as active here.
     */
    boolean isStrategyValid(SwipeStrategy strategy) {
        return strategy != null;
    }

    VelocityTracker getVelocity() {
        return mVelocity;
    }

    float getDownX() {
        return mDownX;
    }

    float getDownY() {
        return mDownY;
    }

    int getMinFlingVelocity() {
        return mMinFlingVelocity;
    }

    float getRawDownX() {
        return mRawDownX;
    }

    float getRawDownY() {
        return mRawDownY;
    }

    View getView() {
        return mView;
    }

    void setView(View view) {
        mView = view;
    }

    View getContentView() {
        return mContentView;
    }

    View getStartView() {
        return mStartView;
    }

    View getEndView() {
        return mEndView;
    }

    SwipeVisualUpdater getCurrentAnimator() {
        return mCurrentAnimator;
    }

    int getSwipeSlop() {
        return mSwipeSlop;
    }

    void setSwipeState(SwipeState swipeState) {
        mSwipeState = swipeState;
    }
}
