package amazon.fluid.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * Captures the logic needed to update the behavior of a swipe model.
 */
abstract class SwipeDelegate {
    protected static final boolean DEBUG = Boolean.FALSE;
    private static final String LOG_TAG = SwipeDelegate.class.getName();
    protected final SwipeListener mSwipeListener;

    protected SwipeDelegate(SwipeListener listener) {
        mSwipeListener = listener;
    }

    /**
     * Called when a user initiates a new swipe.
     *
     * @return true if the touched view changed and the state was reset. False otherwise.
     */
    public boolean initializeNewSwipe(View previouslyTouchedView, View view, MotionEvent ev) {
        if (DEBUG) {
            Log.d(LOG_TAG, "initializeNewSwipe: previous=" + previouslyTouchedView
                +", touched="+ view);
        }
        // A first touch with no previous view is not a change and keeps the current state.
        boolean touchedViewChanged = previouslyTouchedView != null
            && previouslyTouchedView != view;
        if (touchedViewChanged) {
            touchedViewChanged();
            return true;
        }
        return false;
    }

    public void swipe(float deltaX) {
        if (mSwipeListener.getView() != null) {
            swipeView(deltaX);
        }
    }

    /**
     * Called when a gesture sequence ends. ie the user lifts their finger.
     */
    public abstract void finishSwipe(MotionEvent ev);

    public void resetDelegateState() {}

    /**
     * Updates the view with a new deltaX.
     *
     * @param deltaX The raw deltaX of the gesture most recent movement sequence
     */
    public abstract void swipeView(float deltaX);

    /**
     * @return a SwipeLayoutDelegate that can be used to decorate a SwipeLayout to support
     * the current implementation of the SwipeDelegate.
     */
    public abstract SwipeLayoutDelegate createLayoutDelegate();

    protected abstract int getOpenPositionForSwipe(SwipeListener.SwipeState swipeState);

    /**
     * @return true if swiping the swipable view left to right is valid
     */
    public abstract boolean isSwipeValidLeftToRight();

    /**
     * @return true if swiping the swipable view right to left is valid
     */
    public abstract boolean isSwipeValidRightToLeft();

    /**
     * Returns the position the swipable view should be in when it is closed
     */
    protected int getClosedPositionForSwipe(SwipeListener.SwipeState swipeState) {
        return 0;
    }

    public boolean shouldSwipe(MotionEvent event) {
        return true;
    }

    /**
     * Determines if during a swipe we should reassess the direction of the swipe.
     *
     * @return True if during a swipe when the user switches direction, we should reassess
     * the direction of the swipe. false otherwise.
     */
    public abstract boolean shouldReassessSwipeState();

    /**
     * Returns true if the swipe should be finished, which is the case while swiping
     */
    public boolean shouldFinishSwipe(View view, MotionEvent event) {
        return mSwipeListener.isSwiping();
    }

    /**
     * Context object to determine if a user's fling was "opening" the swipable view or "closing" the swipable view
     */
    protected static class FlingContext {
        private final boolean mClosingFling;
        private final boolean mOpeningFling;

        /**
         * Calculates whether the user flung the swipable view open or closed.
         *
         * @param velocity         the user inputted velocity
         * @param minFlingVelocity the minimum velocity required to take an action
         * @param swipeState       the current state
         */
        public FlingContext(float velocity, float minFlingVelocity, SwipeListener.SwipeState swipeState) {
            // Speeds at or below the minimum count as neither opening nor closing, leaving the
            // decision to distance.
            if (Math.abs(velocity) > minFlingVelocity) {
                // Flinging
                if (velocity < 0) {
                    // Flinging right to left.
                    mOpeningFling = swipeState == SwipeListener.SwipeState.RIGHT;
                    // Exactly one of the two flags is true for a fast fling, and both are false
                    // for a slow one.
                    mClosingFling = !mOpeningFling;
                } else {
                    // Flinging left to right
                    mOpeningFling = swipeState == SwipeListener.SwipeState.LEFT;
                    mClosingFling = !mOpeningFling;
                }
            } else {
                // Too slow to count as a fling
                mOpeningFling = false;
                mClosingFling = false;
            }
        }

        public boolean isClosingFling() {
            return mClosingFling;
        }

        public boolean isOpeningFling() {
            return mOpeningFling;
        }
    }

    protected void touchedViewChanged() {
        if (DEBUG) {
            Log.d(LOG_TAG, "touchedViewChanged: old touched row != new touched row, resetting.");
        }
        mSwipeListener.resetState();
    }

    /**
     * Utility animation listener that keeps track if an animation has been cancelled
     */
    protected static class AnimationListenerAdapter extends AnimatorListenerAdapter {
        /**
         * Reset on start and end, so it stays true only inside an end callback that follows a
         * cancel.
         */
        protected boolean mCancelled;

        @Override public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            if (DEBUG) {
                Log.d(LOG_TAG, "onAnimationStart");
            }
            mCancelled = false;
        }

        @Override public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            if (DEBUG) {
                Log.d(LOG_TAG, "onAnimationCancel");
            }
            mCancelled = true;
        }

        /**
         * The flag is cleared after super returns, so subclasses must read it before calling
         * super.
         */
        @Override public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (DEBUG) {
                Log.d(LOG_TAG, "onAnimationEnd");
            }
            mCancelled = false;
        }

        @Override public void onAnimationRepeat(Animator animation) {
            super.onAnimationRepeat(animation);
            if (DEBUG) {
                Log.d(LOG_TAG, "onAnimationRepeat");
            }
        }

        @TargetApi(19) @Override public void onAnimationResume(Animator animation) {
            super.onAnimationResume(animation);
            if (DEBUG) {
                Log.d(LOG_TAG, "onAnimationResume");
            }
        }

        @TargetApi(19) @Override public void onAnimationPause(Animator animation) {
            super.onAnimationPause(animation);
            if (DEBUG) {
                Log.d(LOG_TAG, "onAnimationPause");
            }
        }
    }

    /**
     * The strategy is looked up from the current state, so a state reset before this call can skip
     * onEnd.
     */
    protected void callSwipeEnd() {
        final SwipeStrategy strategyForSwipe = mSwipeListener.getStrategyForSwipe(mSwipeListener.getSwipeState());
        if (strategyForSwipe != null) {
            final SwipeStrategy.SwipeListener swipeListener = strategyForSwipe.getSwipeListener();

            if (swipeListener != null) {
                if (DEBUG) {
                    Log.d(LOG_TAG, "Calling onEnd()");
                }
                swipeListener.onEnd();
            }
        }
    }

    boolean isStartViewVisible() {
        // Invisible views still count as visible; only GONE or a missing view returns false.
        return mSwipeListener.getStartView() != null &&
            mSwipeListener.getStartView().getVisibility() != View.GONE;
    }

    boolean isEndViewVisible() {
        return mSwipeListener.getEndView() != null &&
            mSwipeListener.getEndView().getVisibility() != View.GONE;
    }
}
