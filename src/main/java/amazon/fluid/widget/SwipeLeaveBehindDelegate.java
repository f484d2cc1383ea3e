/*
 * Drives a swipe-to-reveal row: dragging the content view sideways uncovers a start or end view
 * underneath, which then settles open or animates shut. Touch callbacks write the drag offset, and
 * on release a finished flag, into one shared StateContext and pass it to a state machine. The
 * handler for the current state moves the content and returns the next state. On release, the
 * handlers weigh distance against the swipe threshold and the fling velocity, then call open or
 * close, which animate through the listener's current SwipeVisualUpdater. The two animator
 * listeners end the cycle: a completed open marks the state FULLY_VISIBLE, while a completed close
 * notifies the dismiss listener and resets everything for the next swipe.
 */
package amazon.fluid.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;

import amazon.fluid.widget.SwipeLeaveBehindStateMachine.State;
import amazon.fluid.widget.SwipeLeaveBehindStateMachine.StateContext;
import amazon.fluid.widget.SwipeListener.SwipeState;

/**
 * Delegate for swipe leave behind interactions.
 */
class SwipeLeaveBehindDelegate extends SwipeDelegate {

    private static final String LOG_TAG = SwipeLeaveBehindDelegate.class.getName();
    private static final boolean DEBUG = false;

    /**
     * Starts in HIDDEN. Each handler registered in the constructor returns a State to move to.
     * Touch paths also store the result of close() directly through setState, without running a
     * handler.
     */
    final SwipeLeaveBehindStateMachine mStateMachine =
            new SwipeLeaveBehindStateMachine(SwipeLeaveBehindStateMachine.State.HIDDEN);
    /**
     * One context is reused for every event of a swipe: swipeView writes the drag offset,
     * finishSwipe adds the finished flag, and the dismiss handler sets the dismiss flag.
     * initializeNewSwipe and resetDelegateState clear it.
     */
    private final SwipeLeaveBehindStateMachine.StateContext mStateContext =
            new SwipeLeaveBehindStateMachine.StateContext();
    /** Translation of the content view at the time of the down event. */
    private float mDownContentTranslationX;
    /**
     * This scratch rectangle and the location buffer below are shared by isTouchInLeaveBehindView
     * and doCloseSwipeFinished, so hit tests allocate nothing per touch event.
     */
    private final Rect mTouchInLeaveBehindRect = new Rect();
    private final int[] mLocationOnScreen = new int[2];

    /**
     * Runs when an animation started by open() ends. Only an uncancelled animation marks the
     * leave-behind FULLY_VISIBLE, the state in which touches inside it pass through and touches
     * outside it close it.
     */
    private final AnimatorListenerAdapter mAnimatorListenerOpen = new AnimationListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (DEBUG) {
                Log.d(LOG_TAG, "Open animation: onAnimationEnd. mCancelled: " + mCancelled);
            }
            if (!mCancelled) {
                mStateMachine.setState(State.FULLY_VISIBLE);
                callSwipeEnd();
            }
        }
    };
    /**
     * Handles animations started by close(). The row's view is held in transient state for the
     * whole close animation.
     */
    private final AnimatorListenerAdapter mAnimatorListenerClose = new AnimationListenerAdapter() {

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);

            View view = mSwipeListener.getView();
            if (view != null) {
                // On Android, a view with transient state is kept rather than recycled by
                // adapter-backed containers. The flag is cleared again in onAnimationEnd.
                setHasTransientState(view, true);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (DEBUG) {
                Log.d(LOG_TAG, "Close animation: onAnimationEnd. mCancelled: " + mCancelled);
            }

            View view = mSwipeListener.getView();
            if (view != null) {
                // The flag is cleared even for a cancelled animation, so the flag set at start
                // never stays on.
                setHasTransientState(view, false);
            }

            // In this order, the end-of-swipe callback and the dismiss notification run first,
            // with the strategy picked from the leave-behind that is visible. Only after both does
            // resetDelegateState clear the context and reset the state machine.
            if (!mCancelled) {
                callSwipeEnd();
                notifyDismissListener();
                resetDelegateState();
            }
            super.onAnimationEnd(animation);
        }
    };

    /**
     * Constructor.
     * @param swipeListener The backing {@link amazon.fluid.widget.SwipeListener} instance.
     */
    SwipeLeaveBehindDelegate(SwipeListener swipeListener) {
        // One handler is registered per state. process runs the handler for the current state with
        // the shared context, and the State the handler returns names the next state.
        super(swipeListener);

        mStateMachine.addStateHandler(SwipeLeaveBehindStateMachine.State.HIDDEN,
                new SwipeLeaveBehindStateMachine.StateHandler() {
                    @Override public State process(
                            SwipeLeaveBehindStateMachine.StateContext context) {
                        return doStateHidden(context);
                    }
                }
        );

        mStateMachine.addStateHandler(State.OPENING,
                new SwipeLeaveBehindStateMachine.StateHandler() {
                    @Override public State process(StateContext context) {
                        return doStateOpening(context);
                    }
                }
        );

        mStateMachine.addStateHandler(State.CLOSING,
                new SwipeLeaveBehindStateMachine.StateHandler() {
                    @Override public State process( StateContext context) {
                        return doStateClosing(context);
                    }
                }
        );

        mStateMachine.addStateHandler(State.FULLY_VISIBLE,
                new SwipeLeaveBehindStateMachine.StateHandler() {
                    @Override public State process( StateContext context) {
                        return doStateFullyVisible(context);
                    }
                }
        );

        // Entered when shouldFinishSwipe sets this state directly and then calls finishSwipe. The
        // direction is cleared to NONE before closing; animateTranslateTo still picks the side
        // from the visible leave-behind.
        mStateMachine.addStateHandler(State.FULLY_VISIBLE_BUT_SHOULD_BE_DISMISSED,
                new SwipeLeaveBehindStateMachine.StateHandler() {
                    @Override public State process( StateContext context) {
                        mSwipeListener.setSwipeState(SwipeState.NONE);
                        return doStateFullyVisibleButShouldBeDismissed(context);
                    }
                }
        );

        // Ignores the drag and the context, and closes at the fixed velocity 0.5.
        mStateMachine.addStateHandler(State.PROGRAMMATIC_CLOSE,
                new SwipeLeaveBehindStateMachine.StateHandler() {
                    @Override public State process( StateContext context) {
                        mSwipeListener.setSwipeState(SwipeState.NONE);
                        return doStateProgrammaticClose(context);
                    }
                }
        );
    }

    @Override
    public void resetDelegateState() {
        if (DEBUG) {
            Log.d(LOG_TAG, "Reset state: " + mStateMachine.getState());
        }
        super.resetDelegateState();
        mDownContentTranslationX = 0;
        mStateContext.reset();
        mStateMachine.reset();
    }

    @Override
    public boolean initializeNewSwipe(View swipingParent, View swipingView,
                                      MotionEvent currentTouch) {

        // The base class decides interception first. The result is overridden below only when the
        // leave-behind is already fully open.
        boolean intercept = super.initializeNewSwipe(swipingParent, swipingView, currentTouch);
        mStateContext.reset();
        // Cleared on every down event, so the finished and dismiss flags of an earlier gesture
        // cannot affect this one.
        mStateContext.setView(swipingView);

        View contentView = mSwipeListener.getContentView();
        if (contentView != null) {
            // Captured so the closing handlers can add later drag offsets to where the content
            // already sat. For example, a start view open at 180 dragged by -50 leaves the content
            // at 130.
            mDownContentTranslationX = contentView.getTranslationX();
        }

        // With the leave-behind fully open, a down inside it is not intercepted, so its own
        // children receive the touch. A down anywhere else is intercepted, so the gesture can
        // close it.
        if (SwipeLeaveBehindStateMachine.State.FULLY_VISIBLE.equals(mStateMachine.getState())) {
            if (isTouchInLeaveBehindView(currentTouch)) {
                if (DEBUG) {
                    Log.d(LOG_TAG, "touch: INSIDE leave behind view. NOT Intercepting touch "
                            + "events.");
                }
                intercept = false;
            } else {
                if (DEBUG) {
                    Log.d(LOG_TAG, "touch: OUTSIDE leave behind view. Intercepting touch events.");
                }
                intercept = true;
            }
        }
        if (DEBUG) {
            Log.d(LOG_TAG, "initializeNewSwipe (on Down event): state=" + mStateMachine.getState());
        }

        return intercept;
    }

    @Override
    public boolean shouldSwipe(MotionEvent currentEvent) {
        boolean touchingLeaveBehind = SwipeLeaveBehindStateMachine.State.FULLY_VISIBLE.equals(
                mStateMachine.getState()) && isTouchInLeaveBehindView(currentEvent);
        if (touchingLeaveBehind) {
            return false;
        }

        float dx = Math.abs(currentEvent.getX() - mSwipeListener.getDownX());
        float dy = Math.abs(currentEvent.getY() - mSwipeListener.getDownY());
        float swipeSlop = mSwipeListener.getSwipeSlop();

        // Example with slop 8: dx 12 and dy 5 is horizontal; dx 3 and dy 20 is vertical; dx 10 and
        // dy 10 is neither, so no swipe starts yet.
        boolean isScrolling = dx > swipeSlop || dy > swipeSlop;

        boolean isSwipeHorizontal = dx > dy && isScrolling;
        boolean isSwipeVertical = dy > dx && isScrolling;

        if (SwipeLeaveBehindStateMachine.State.FULLY_VISIBLE.equals(mStateMachine.getState())) {
            if (DEBUG) {
                SwipeLogUtil.dumpTouchInfo(LOG_TAG, "shouldSwipe", currentEvent,
                        mSwipeListener.getDownX(), mSwipeListener.getDownY());
                Log.d(LOG_TAG, "shouldSwipe: Swiping horizontally? " + isSwipeHorizontal
                        + ", vertically? " + isSwipeVertical + ". state is FULLY_VISIBLE");
            }
            if (isSwipeVertical) {
                if (DEBUG) {
                    Log.d(LOG_TAG, "shouldSwipe: Scrolling vertically. Closing leave behind.");
                }
                // close() starts the animation, and the state it returns is stored directly,
                // without running a state handler.
                mStateMachine.setState(close(0.5f /* velocity */));
                return false;
            }
        }
        return isSwipeHorizontal;
    }

    @Override
    public void swipeView(float translationX) {
        if (DEBUG) {
            Log.d(LOG_TAG, "swiping view by: " + translationX + ", swipe state: " +
                    mSwipeListener.getSwipeState());
        }

        // Each move event reruns the current state's handler with the new offset. The handler
        // translates the content and returns the state that handles the next move.
        mStateContext.setDeltaX(translationX);
        mStateMachine.process(mStateContext);
    }

    @Override
    public boolean shouldFinishSwipe(View view, MotionEvent event) {
        // Touches inside an open leave-behind are left to its children and do not end the swipe.
        if (State.FULLY_VISIBLE.equals(mStateMachine.getState())
                && isTouchInLeaveBehindView(event)) {
            if (DEBUG) {
                Log.d(LOG_TAG, "shouldFinishSwipe: state: " + mStateMachine.getState() +
                        ", touch: INSIDE leave behind view. NOT intercepting touch events. "
                        + "event: " +event );
            }
            return false;
        }

        // In any state other than FULLY_VISIBLE and CLOSING, the base class decides. In those two
        // states, a finishing touch outside the leave-behind always dismisses it through the
        // forced state below.
        if (!State.FULLY_VISIBLE.equals(mStateMachine.getState()) &&
                !State.CLOSING.equals(mStateMachine.getState())) {
            // only closing and fully visible should act as final actions on swipe completion.
            // otherwise, handle the state as normal.
            Log.d(LOG_TAG, "shouldFinishSwipe: state: " + mStateMachine.getState());
            return super.shouldFinishSwipe(view, event);
        }

        if (DEBUG) {
            Log.d(LOG_TAG, "shouldFinishSwipe: state: " + mStateMachine.getState() +
                    ", touch: OUTSIDE leave behind view. NOT Intercepting touch events. " +
                    "event: " + SwipeLogUtil.actionToString(event.getAction()));
        }

        // The state is forced first, so the process call inside finishSwipe runs the dismiss
        // handler, which starts the close. False is returned afterwards.
        mStateMachine.setState(State.FULLY_VISIBLE_BUT_SHOULD_BE_DISMISSED);
        finishSwipe(event);
        return false;
    }

    @Override
    public void finishSwipe(MotionEvent event) {
        if (DEBUG) {
            Log.d(LOG_TAG, "finishSwipe: " + mSwipeListener.getView());
        }

        if (mSwipeListener.getView() != null) {
            if (DEBUG) {
                Log.d(LOG_TAG, "finishSwipe: Processing event... " +
                        SwipeLogUtil.actionToString(event.getAction()) + ", state: " +
                        mStateMachine.getState());
            }

            SwipeState swipeState = mSwipeListener.getSwipeState();
            SwipeStrategy strategy = mSwipeListener.getStrategyForSwipe(swipeState);
            if (strategy != null) {
                // The offset is measured from the down point rather than the last move, so the
                // release handlers compare the whole gesture against the threshold.
                float deltaX = event.getX() - mSwipeListener.getDownX();
                mStateContext.setDeltaX(deltaX);
                mStateContext.setSwipeFinished(true);
                mStateMachine.process(mStateContext);
            }
        }
    }

    @Override
    public SwipeLayoutDelegate createLayoutDelegate() {
        return LeaveBehindSwipeLayoutDelegate.getInstance();
    }

    @Override
    public boolean isSwipeValidLeftToRight() {
        return !SwipeLeaveBehindStateMachine.State.HIDDEN.equals(
                mStateMachine.getState()) && isStartViewVisible();
    }

    @Override
    public boolean isSwipeValidRightToLeft() {
        return !SwipeLeaveBehindStateMachine.State.HIDDEN.equals(mStateMachine.getState())
                && isEndViewVisible();
    }

    @Override
    public boolean shouldReassessSwipeState() {
        // Only reassess while the leave behind is hidden
        return mStateMachine.getState() == SwipeLeaveBehindStateMachine.State.HIDDEN;
    }

    @Override
    protected void touchedViewChanged() {
        if (DEBUG) {
            Log.d(LOG_TAG, "SwipeLeaveBehindDelegate, touchViewChanged");
        }

        if (mSwipeListener.getContentView() != null &&
                !SwipeLeaveBehindStateMachine.State.HIDDEN.equals(
                        mStateMachine.getState()) &&
                !SwipeLeaveBehindStateMachine.State.CLOSING.equals(mStateMachine.getState())) {
            if (DEBUG) {
                Log.d(LOG_TAG, "touchedViewChanged: Closing leave behind since it was open. state: "
                        + mStateMachine.getState());
            }
            mStateMachine.setState(close(0.5f));
            mSwipeListener.resetState(false);
        } else {
            super.touchedViewChanged();
        }
    }

    @Override
    protected int getOpenPositionForSwipe(SwipeState swipeState) {
        View contentView = mSwipeListener.getContentView();
        int contentWidthSpec = View.MeasureSpec.makeMeasureSpec(contentView.getWidth(),
                View.MeasureSpec.AT_MOST);
        int contentHeightSpec = View.MeasureSpec.makeMeasureSpec(contentView.getHeight(),
                View.MeasureSpec.AT_MOST);

        int openPosition = 0;

        View startView = mSwipeListener.getStartView();
        View endView = mSwipeListener.getEndView();

        if (swipeState == SwipeState.LEFT && startView != null) {
            ViewGroup.LayoutParams leftLayoutParams = startView.getLayoutParams();
            // Setting the width to WRAP_CONTENT before measuring with AT_MOST specs yields the
            // view's natural width, capped at the content view's width. This change to the layout
            // params remains on the view.
            leftLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            startView.measure(contentWidthSpec, contentHeightSpec);
            openPosition = startView.getMeasuredWidth();
        } else if (swipeState == SwipeState.RIGHT && endView != null) {
            ViewGroup.LayoutParams rightLayoutParams = endView.getLayoutParams();
            rightLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            endView.measure(contentWidthSpec, contentHeightSpec);
            openPosition = -endView.getMeasuredWidth();
        }

        return openPosition;
    }

    // State handling methods

    private void translateTo(float amount) {
        // Sets the content translation immediately through the current visual updater, and does
        // nothing when there is none.
        SwipeVisualUpdater currentAnimator = mSwipeListener.getCurrentAnimator();
        if (currentAnimator != null) {
            currentAnimator.translateTo(amount, mSwipeListener.getSwipeState());
        }
    }

    private void animateTranslateTo(float velocity, int openPosition, AnimatorListenerAdapter
            animatorListener, SwipeState swipeState) {
        SwipeVisualUpdater currentAnimator = mSwipeListener.getCurrentAnimator();
        if (currentAnimator != null) {
            currentAnimator.setVelocity(velocity);
            currentAnimator.setAnimatorListener(animatorListener);

            // The animation direction comes from the visible leave-behind, with the end view
            // checked first. The passed state is used only when neither view is visible, so a
            // close issued after the direction became NONE still animates the correct side.
            SwipeState stateForAnimation = swipeState;
            if (isEndViewVisible()) {
                stateForAnimation = SwipeState.RIGHT;
            } else if (isStartViewVisible()) {
                stateForAnimation = SwipeState.LEFT;
            }

            currentAnimator.animateTranslateTo(openPosition, stateForAnimation);
        }
    }

    private float getXVelocity() {
        VelocityTracker mVelocity = mSwipeListener.getVelocity();
        // The Android VelocityTracker units value 1000 gives pixels per second, and the second
        // argument caps the magnitude at 1000.
        mVelocity.computeCurrentVelocity(1000, 1000);
        return mVelocity.getXVelocity();
    }

    private State openStartView(float deltaX) {

        final State goToState = State.OPENING;
        if (DEBUG) {
            Log.d(LOG_TAG, "openStartView: deltaX: " + deltaX + ", translation x: " +
                    mSwipeListener.getContentView().getTranslationX() + ", next state: " +
                    goToState);
        }

        // Offsets that would move the content left of its rest position are clamped at 0, so
        // opening the start view never exposes the other side. A delta of -30 gives 0; a delta of
        // 90 gives 90.
        translateTo(Math.max(0, deltaX));

        return goToState;
    }

    private State closeStartView(float deltaX) {

        final State goToState = State.CLOSING;

        // Example: with the start view open at 180 when the touch went down, a drag of -50 moves
        // the content to 130. A drag of -250 stops at 0 instead of -70.
        float newTranslationX = mDownContentTranslationX + deltaX;
        final float adjDeltaX = Math.max(0, newTranslationX);

        if (DEBUG) {
            Log.d(LOG_TAG, "closeStartView: deltaX: " + deltaX + ", original translation x: " +
                    mDownContentTranslationX +
                    ", content view translation x: " +
                    mSwipeListener.getContentView().getTranslationX() + ", adjustedDeltaX: " +
                    adjDeltaX +
                    ", mDownX: " + mSwipeListener.getDownX() + ", adjusted delta x: " + adjDeltaX +
                    ", next state: " + goToState);
        }

        translateTo(adjDeltaX);

        return goToState;
    }

    private State openEndView(float deltaX) {

        final State goToState = State.OPENING;
        // This mirrors openStartView: only leftward offsets move the content, so -80 gives -80 and
        // 30 gives 0.
        float adjDeltaX = Math.min(0, deltaX);
        if (DEBUG) {
            Log.d(LOG_TAG, "openEndView: deltaX: " + deltaX + ", translation x: " +
                    mSwipeListener.getContentView().getTranslationX() + ", adjusted delta x: " +
                    adjDeltaX + ", next state: " + goToState);
        }

        translateTo(adjDeltaX);

        return goToState;
    }

    private State closeEndView(float deltaX) {
        final State goToState = State.CLOSING;
        // Example: with the end view open at -120 and the start view hidden, a drag of +50 gives
        // -70, and a drag of +200 stops at 0.
        float newTranslationX = getAdjustedCloseDeltaX(mSwipeListener.getSwipeState(), deltaX,
                mDownContentTranslationX);

        if (DEBUG) {
            Log.d(LOG_TAG, "closeEndView: deltaX: " + deltaX + ", original translation x: " +
                    mDownContentTranslationX + ", content view translation x: " +
                    mSwipeListener.getContentView().getTranslationX() + ", adjustedDeltaX: "
                    + newTranslationX + ", " +
                    "mDownX: " + mSwipeListener.getSwipeState() + ", next state: " + goToState);
        }

        translateTo(newTranslationX);

        return goToState;
    }

    private State hideViews() {
        final State goToState = State.HIDDEN;

        if (DEBUG) {
            Log.d(LOG_TAG, "hideViews: next state: " + goToState);
        }

        // Used whenever the swipe direction is neither LEFT nor RIGHT. The swiping views are
        // reinitialised and then hidden, and the machine stays in HIDDEN.
        mSwipeListener.initializeSwipingViews();
        mSwipeListener.hideSwipingViews();

        return goToState;
    }

    private State doStateHidden(StateContext context) {
        if (DEBUG) {
            Log.d(LOG_TAG, "doStateHidden");
        }

        float deltaX = context.getDeltaX();

        // From HIDDEN, the first move picks the side from the swipe direction: LEFT opens the
        // start view and RIGHT opens the end view.
        switch (mSwipeListener.getSwipeState()) {
            case LEFT:
                return openStartView(deltaX);
            case RIGHT:
                return openEndView(deltaX);
            default:
                return hideViews();
        }
    }

    private State doStateOpening(StateContext context) {
        if (DEBUG) {
            Log.d(LOG_TAG, "doStateOpening");
        }

        if (context.isSwipeFinished()) {
            if (DEBUG) {
                Log.d(LOG_TAG, "doStateOpening: Swipe is finished.");
            }
            return doOpenSwipeFinished(context);
        }

        if (DEBUG) {
            Log.d(LOG_TAG, "doStateOpening: Swipe is not finished. Still opening.");
        }
        float deltaX = context.getDeltaX();

        switch (mSwipeListener.getSwipeState()) {
            case LEFT:
                // Once opening, the side already visible keeps priority over the current
                // direction. A drag that reverses therefore keeps moving the same leave-behind,
                // clamped at its closed position.
                return isStartViewVisible() ? openStartView(deltaX) : openEndView(deltaX);
            case RIGHT:
                return isEndViewVisible() ? openEndView(deltaX) : openStartView(deltaX);
            default:
                return hideViews();
        }
    }

    /**
     * On release while opening, the leave-behind settles open when the drag passed the threshold
     * or ended in an opening fling, unless closingFling is also set. Anything else closes it. With
     * a threshold of 100: a drag of 130 opens, a drag of 40 opens only with an opening fling, and
     * a drag of 130 ending in a closing fling closes.
     */
    private State doOpenSwipeFinished(SwipeLeaveBehindStateMachine.StateContext context) {
        float deltaX = context.getDeltaX();
        float absDeltaX = Math.abs(deltaX);

        SwipeState swipeState = mSwipeListener.getSwipeState();
        // The threshold is taken for the leave-behind view that getViewForSwipe picks for this
        // direction.
        float threshold = mSwipeListener.getSwipeThreshold(getViewForSwipe(swipeState));
        boolean meetsLeaveBehindThreshold = absDeltaX > threshold;

        float mVelocityX = getXVelocity();
        FlingContext flingContext = new FlingContext(mVelocityX,
                mSwipeListener.getMinFlingVelocity(), swipeState);

        boolean closingFling = flingContext.isClosingFling();
        boolean openingFling = flingContext.isOpeningFling();

        if (meetsLeaveBehindThreshold || openingFling) {
            if (!closingFling) {
                if (DEBUG) {
                    Log.d(LOG_TAG, "doOpenSwipeFinished: Animate view open. "
                            + "meetsLeaveBehindThreshold: "
                            + meetsLeaveBehindThreshold + ", openingFling: " + openingFling +
                            ", closingFling: " + closingFling + ", threshold: " + threshold +
                            ", delta x: " + deltaX + ", content translation x: " +
                            mSwipeListener.getContentView().getTranslationX() +
                            ", velocity is: " + mVelocityX +
                            ", state: " + swipeState);
                }
                return open(mVelocityX);
            }
        }

        if (DEBUG) {
            Log.d(LOG_TAG, "doOpenSwipeFinished: Animate view closed. " +
                    "meetsLeaveBehindThreshold: "
                    + meetsLeaveBehindThreshold + ", openingFling: " + openingFling +
                    ", closingFling: " + closingFling +
                    ", translation x by: " + (-mSwipeListener.getContentView()
                    .getTranslationX()) +
                    ", threshold: " + threshold + ", delta x: " + deltaX + ", velocity is: " +
                    mVelocityX + ", state: " + swipeState);
        }
        return close(mVelocityX);
    }

    private State doStateClosing(StateContext context) {
        if (DEBUG) {
            Log.d(LOG_TAG, "doStateClosing");
        }

        // Whether the release happens here or from FULLY_VISIBLE, doCloseSwipeFinished decides
        // between reopening and closing.
        if (context.isSwipeFinished()) {
            if (DEBUG) {
                Log.d(LOG_TAG, "doStateClosing: Swipe is finished.");
            }
            // finish swipe and handle the final position, allowing to open or close
            return doCloseSwipeFinished(context);
        }

        float deltaX = context.getDeltaX();
        // As in the opening state, the visible side keeps priority. The new position is the down
        // translation plus the drag, clamped so the content never crosses its rest position.
        switch (mSwipeListener.getSwipeState()) {
            case LEFT:
                return isStartViewVisible() ? closeStartView(deltaX) : closeEndView
                        (deltaX);
            case RIGHT:
                return isEndViewVisible() ? closeEndView(deltaX) : closeStartView
                        (deltaX);
            default:
                return hideViews();
        }
    }

    private State doCloseSwipeFinished(SwipeLeaveBehindStateMachine.StateContext context) {

        final float deltaX = context.getDeltaX();
        final float absDeltaX = Math.abs(deltaX);

        SwipeState swipeState = mSwipeListener.getSwipeState();
        // This is where the content would sit after the drag. For example, open at 180 and dragged
        // by -40 gives 140.
        float adjustedDeltaX = getAdjustedCloseDeltaX(swipeState, deltaX,
                mDownContentTranslationX);

        final View swipingView = getViewForSwipe(swipeState);
        float threshold = mSwipeListener.getSwipeThreshold(swipingView);
        // True when the content ended less than the threshold away from closed. With a threshold
        // of 100, 140 gives false and 30 gives true.
        boolean meetsClosingThreshold = meetsClosingThreshold(adjustedDeltaX, threshold);

        final float mVelocityX = getXVelocity();
        final FlingContext flingContext = new FlingContext(mVelocityX,
                mSwipeListener.getMinFlingVelocity(), swipeState);
        final boolean closingFling = flingContext.isClosingFling();
        final boolean openingFling = flingContext.isOpeningFling();

        // A touch that started outside of the leave behind view and moved less than one
        // pixel counts as a tap outside, which closes the leave behind.
        boolean touchedOutsideOfLeaveBehindView = false;
        // The raw down coordinates are tested against the leave-behind's on-screen rectangle.
        // Without a swiping view, the touch never counts as outside.
        if (swipingView != null) {
            swipingView.getLocationOnScreen(mLocationOnScreen);
            mTouchInLeaveBehindRect.set(mLocationOnScreen[0],
                    mLocationOnScreen[1],
                    mLocationOnScreen[0] + swipingView.getWidth(),
                    mLocationOnScreen[1] + swipingView.getHeight());
            touchedOutsideOfLeaveBehindView = !mTouchInLeaveBehindRect
                    .contains((int) mSwipeListener.getRawDownX(), (int) mSwipeListener
                            .getRawDownY());
        }

        // The leave-behind reopens only when the content is still at least the threshold from
        // closed, there is no closing fling, the gesture is not a tap outside, and no dismiss was
        // requested. An opening fling reopens it regardless of the rest. With a threshold of 100
        // and the view open at 180: a drag of -40 reopens, a drag of -150 closes, and a tap
        // outside with a drag under one pixel closes.
        if (((!meetsClosingThreshold && ! closingFling)
                && !(touchedOutsideOfLeaveBehindView && (absDeltaX<1f))
                && !context.shouldDismissLeaveBehind()) || openingFling) {
            if (DEBUG) {
                Log.d(LOG_TAG, "doCloseSwipeFinished: Animate view open. " +
                        "meetsLeaveBehindThreshold: "
                        + meetsClosingThreshold + ", openingFling: " + openingFling +
                        ", closingFling: " + closingFling +
                        ", touchedOutsideOfLeaveBehindView: " + touchedOutsideOfLeaveBehindView +
                        ", shouldDismissLeaveBehind: " + context.shouldDismissLeaveBehind() +
                        ", deltaX: " + deltaX +
                        ", content translation x: " + mSwipeListener.getContentView()
                        .getTranslationX() +
                        ", threshold: " + threshold + ", adjusted delta x: " + adjustedDeltaX +
                        ", velocity is: " + mVelocityX +
                        ", state: " + swipeState);
            }
            return open(mVelocityX);
        } else {
            if (DEBUG) {
                Log.d(LOG_TAG, "doCloseSwipeFinished: Animate view closed. " +
                        "meetsLeaveBehindThreshold: "
                        + meetsClosingThreshold + ", openingFling: " + openingFling +
                        ", closingFling: " + closingFling +
                        ", touchedOutsideOfLeaveBehindView: " + touchedOutsideOfLeaveBehindView +
                        ", shouldDismissLeaveBehind: " + context.shouldDismissLeaveBehind() +
                        ", deltaX: " + deltaX +
                        ", content translation x: " + mSwipeListener.getContentView()
                        .getTranslationX() +
                        ", threshold: " + threshold + ", adjusted delta x: " + adjustedDeltaX +
                        ", velocity is: " + mVelocityX +
                        ", state: " + swipeState);
            }
            return close(mVelocityX);
        }
    }

    private State doStateFullyVisible(StateContext context) {
        if (DEBUG) {
            Log.d(LOG_TAG, "doStateFullyVisible");
        }

        if (context.isSwipeFinished()) {
            if (DEBUG) {
                Log.d(LOG_TAG, "doStateFullyVisible: Swipe is finished.");
            }
            return doCloseSwipeFinished(context);
        }

        // Moves from a fully open leave-behind are handled exactly like moves while closing. The
        // helpers return CLOSING, so that state handles later moves.
        float deltaX = context.getDeltaX();

        switch (mSwipeListener.getSwipeState()) {
            case LEFT:
                return isStartViewVisible() ? closeStartView(deltaX) : closeEndView
                        (deltaX);
            case RIGHT:
                return isEndViewVisible() ? closeEndView(deltaX) : closeStartView
                        (deltaX);
            default:
                return hideViews();
        }
    }

    private State doStateFullyVisibleButShouldBeDismissed(StateContext context) {
        if (DEBUG) {
            Log.d(LOG_TAG, "doStateFullyVisibleButShouldBeDismissed");
        }
        // The flag stays in the shared context until the next reset. Any later release that
        // doCloseSwipeFinished handles in this gesture therefore closes rather than reopens.
        context.setDismissLeaveBehind(true);
        mSwipeListener.setSwipeState(SwipeState.NONE);
        return close(getXVelocity());
    }

    private State doStateProgrammaticClose(StateContext context) {
        if (DEBUG) {
            Log.d(LOG_TAG, "doStateProgrammaticClose");
        }
        mSwipeListener.setSwipeState(SwipeState.NONE);
        // This uses the same fixed 0.5 velocity as the other closes that do not come from a
        // release.
        return close(0.5f /* velocity */);
    }

    /* End State handling methods */

    private State open(float velocity) {
        // Notifies the reveal listener before the animation starts, then animates to the measured
        // open position. OPENING remains the state until the open listener sets FULLY_VISIBLE.
        if (DEBUG) {
            Log.d(LOG_TAG, "open");
        }
        notifyRevealListener();
        SwipeState swipeState = mSwipeListener.getSwipeState();
        animateTranslateTo(velocity, getOpenPositionForSwipe(swipeState), mAnimatorListenerOpen,
                swipeState);
        return State.OPENING;
    }

    private State close(float velocity) {
        View contentView = mSwipeListener.getContentView();
        // Returns HIDDEN at once, with no animation and therefore no dismiss notification, when
        // there is no content view, the content already rests at 0, or neither leave-behind is
        // visible. Otherwise it animates to the closed position and returns CLOSING. In every case
        // the direction ends as NONE, and only after it has been read for the animation.
        if (contentView == null || contentView.getTranslationX() == 0
                || (!(isStartViewVisible() || isEndViewVisible()))) {
            if (DEBUG) {
                Log.d(LOG_TAG, "close: already closed");
            }
            mSwipeListener.setSwipeState(SwipeState.NONE);
            return State.HIDDEN;
        } else {
            if (DEBUG) {
                Log.d(LOG_TAG, "close");
            }
            SwipeState swipeState = mSwipeListener.getSwipeState();
            animateTranslateTo(velocity, getClosedPositionForSwipe(swipeState),
                    mAnimatorListenerClose, swipeState);
            mSwipeListener.setSwipeState(SwipeState.NONE);
            return State.CLOSING;
        }
    }

    private void notifyRevealListener() {
        // Reveal and dismiss notifications go to the strategy of the visible leave-behind, which
        // getStrategyForVisibleLeaveBehind resolves with the start view checked first. When
        // neither is visible, or the strategy has no listener, nobody is notified.
        SwipeStrategy strategy = getStrategyForVisibleLeaveBehind();
        if (strategy != null) {
            SwipeStrategy.SwipeListener listener = strategy.getSwipeListener();
            if (listener != null) {
                if (DEBUG) {
                    Log.d(LOG_TAG, "Notifying SwipeLeaveBehindRevealListener#onReveal");
                }
                listener.onReveal();
            }
        }
    }

    private void notifyDismissListener() {
        SwipeStrategy strategy = getStrategyForVisibleLeaveBehind();
        if (strategy != null) {
            SwipeStrategy.SwipeListener listener = strategy.getSwipeListener();
            if (listener != null) {
                if (DEBUG) {
                    Log.d(LOG_TAG, "Notifying SwipeLeaveBehindDismissListener#onDismiss");
                }
                listener.onDismiss();
            }
        }
    }

    private SwipeStrategy getStrategyForVisibleLeaveBehind() {
        SwipeStrategy strategy = null;
        if (isStartViewVisible()) {
            strategy = mSwipeListener.getStartStrategy();
        } else if (isEndViewVisible()) {
            strategy = mSwipeListener.getEndStrategy();
        }
        return strategy;
    }

    /**
     * Whether the touch lies within the bounds of the visible leave behind view.
     */
    private boolean isTouchInLeaveBehindView(MotionEvent event) {
        // Raw screen coordinates are compared with the view's on-screen rectangle, truncated to
        // int. Rect.contains includes the left and top edges and excludes the right and bottom.
        final float x = event.getRawX();
        final float y = event.getRawY();
        View view  = null;

        if (isStartViewVisible()) {
            view = mSwipeListener.getStartView();
        }

        // This check runs second, so when both views report visible, the end view is the one
        // tested.
        if (isEndViewVisible()) {
            view = mSwipeListener.getEndView();
        }

        if (view == null) {
            return false;
        } else {
            view.getLocationOnScreen(mLocationOnScreen);
            mTouchInLeaveBehindRect.set(mLocationOnScreen[0],
                    mLocationOnScreen[1],
                    mLocationOnScreen[0] + view.getWidth(),
                    mLocationOnScreen[1] + view.getHeight());
            return mTouchInLeaveBehindRect.contains((int)x, (int)y);
        }
    }

    /**
     * Adds the drag to the down translation, then clamps at 0. With the start view visible the
     * result is never negative; otherwise it is never positive. LEFT and RIGHT compute the same
     * thing, and any other direction returns the raw drag unchanged.
     */
    private float getAdjustedCloseDeltaX(SwipeState swipeState, float deltaX, float originalDeltaX) {
        float adjDeltaX;
        switch (swipeState) {
            case LEFT:
                adjDeltaX = isStartViewVisible() ? Math.max(0f, originalDeltaX + deltaX) :
                        Math.min(0f, originalDeltaX + deltaX);
                break;
            case RIGHT:
                adjDeltaX = isStartViewVisible() ? Math.max(0f, originalDeltaX + deltaX) :
                        Math.min(0f, originalDeltaX + deltaX);
                break;
            default:
                adjDeltaX = deltaX;
        }
        return adjDeltaX;
    }

    /**
     * Strictly less than: a content position exactly at the threshold distance does not count as
     * near enough to close.
     */
    private boolean meetsClosingThreshold(float adjustedDeltaX, float threshold) {
        return Math.abs(adjustedDeltaX) < threshold;
    }

    /**
     * Returns the leave-behind that is actually visible for the direction, falling back to the
     * other side. Any other direction yields null, which also disables the outside-tap check in
     * doCloseSwipeFinished.
     */
    private View getViewForSwipe(SwipeState swipeState) {
        View swipingView;
        switch (swipeState) {
            case LEFT:
                swipingView = isStartViewVisible() ? mSwipeListener.getStartView() :
                        mSwipeListener.getEndView();
                break;
            case RIGHT:
                swipingView = isEndViewVisible() ? mSwipeListener.getEndView() :
                        mSwipeListener.getStartView();
                break;
            default:
                swipingView = null;
        }
        return swipingView;
    }

    /**
     * On API levels below 16 this does nothing, so no transient state is recorded there.
     */
    @TargetApi(16)
    static void setHasTransientState(View view, boolean hasTransientState) {
        // View#setHasTransientState is only available from API 16.
        if (Build.VERSION.SDK_INT >= 16) {
            view.setHasTransientState(hasTransientState);
        }
    }
}
