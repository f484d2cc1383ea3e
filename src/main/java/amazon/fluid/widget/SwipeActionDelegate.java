/*
 * Drives a swipe where releasing past a distance threshold, or with an opening fling, fires one
 * action and returns the row to closed. While the finger moves, swipeView hands the drag amount to
 * the listener's current animator for LEFT or RIGHT states and hides the swiping views otherwise.
 * On release, finishSwipe either animates back to closed, or animates to the open position first.
 * When that animation ends without being cancelled, it animates back to closed, calls the
 * strategy's onEnd and then the first action's listener. All swipe state, views and animators come
 * from the SwipeListener held by the base class.
 */
package amazon.fluid.widget;

import android.animation.Animator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

/**
 * Swipe action swipe behavior. When a swipe passes the swipe threshold or is flung open, the
 * swipable view animates to the open position, then back to the closed position, and the
 * listener of the first action of the swipe strategy is invoked via onAction.
 */
class SwipeActionDelegate extends SwipeDelegate {

    private static final boolean DEBUG = Boolean.FALSE;
    private static final String LOG_TAG = SwipeActionDelegate.class.getName();

    SwipeActionDelegate(SwipeListener listener) {
        super(listener);
    }

    @Override public void swipeView(float swipeAmount) {
        if (DEBUG) {
            Log.d(LOG_TAG, "swiping view by: " + swipeAmount);
        }

        SwipeListener.SwipeState swipeState = mSwipeListener.getSwipeState();
        switch (swipeState) {
            case LEFT:
            case RIGHT:
                // A null animator means this drag step moves nothing.
                SwipeVisualUpdater currentAnimator = mSwipeListener.getCurrentAnimator();
                if (currentAnimator != null) {
                    currentAnimator.translateTo(swipeAmount, swipeState);
                }
                break;
            default:
                // Not swiping left or right, hide the swiping views
                mSwipeListener.hideSwipingViews();
                break;
        }
    }

    @Override public void finishSwipe(MotionEvent ev) {
        View viewOnUp = mSwipeListener.getView();
        if (!mSwipeListener.isSwiping() || viewOnUp == null) {
            return;
        }

        final SwipeListener.SwipeState swipeState = mSwipeListener.getSwipeState();

        final SwipeStrategy swipeStrategy = mSwipeListener.getStrategyForSwipe(swipeState);
        if (swipeStrategy == null) {
            return;
        }

        VelocityTracker velocityTracker = mSwipeListener.getVelocity();
        // Passing 1000 makes getXVelocity report pixels per second, the value the fling check
        // below compares with getMinFlingVelocity.
        velocityTracker.computeCurrentVelocity(1000);

        // The distance test uses total horizontal travel since the down event, not speed; e.g.
        // down at 100 and up at 260 gives 160, which counts only if this view's threshold is below
        // 160.
        final boolean shouldAnimateToOpenPosition =
                Math.abs(ev.getX() - mSwipeListener.getDownX())
                        > mSwipeListener.getSwipeThreshold(viewOnUp);
        final float velocity = velocityTracker.getXVelocity();
        FlingContext flingContext =
                new FlingContext(velocity, mSwipeListener.getMinFlingVelocity(), swipeState);
        final boolean closingFling = flingContext.isClosingFling();
        final boolean openingFling = flingContext.isOpeningFling();
        final SwipeVisualUpdater animatorOnUp = mSwipeListener.getCurrentAnimator();

        // For swipe actions we will always take the 0 action
        final SwipeAction startEndActionOnUp = swipeStrategy.getActions().get(0);
        // The first action's listener is read now, before any animation, so the end callback uses
        // the action chosen at release.
        final SwipeAction.SwipeActionListener startEndActionListenerOnUp =
                startEndActionOnUp.getSwipeActionListener();

        animatorOnUp.setVelocity(velocity);

        // Since && binds tighter than ||, this closes when the swipe neither crossed the threshold
        // nor was an opening fling, and also whenever the fling was a closing one, so a closing
        // fling wins even past the threshold.
        if (!shouldAnimateToOpenPosition && !openingFling || closingFling) {
            // Weren't flinging to open and didn't move far enough. Close.
            animatorOnUp.animateTranslateTo(getClosedPositionForSwipe(swipeState), swipeState);
        } else {
            if (DEBUG) {
                Log.d(LOG_TAG,
                        "meetsActionThreshold: " + shouldAnimateToOpenPosition + ", openingFling: "
                                + openingFling + ", closingFling: " + closingFling);
            }

            // This listener runs only after the opening animation. mCancelled is set by the
            // adapter on cancel, so a cancelled open skips the close, onEnd and action callbacks.
            // The listener removes itself first so the end of the closing animation does not
            // re-enter this block.
            animatorOnUp.setAnimatorListener(new AnimationListenerAdapter() {
                @Override public void onAnimationEnd(Animator animation) {
                    if (!mCancelled) {
                        // Remove ourselves
                        animatorOnUp.setAnimatorListener(null);

                        // Animate back to the closed position
                        animatorOnUp.setVelocity(velocity);
                        animatorOnUp.animateTranslateTo(getClosedPositionForSwipe(swipeState),
                                swipeState);

                        // emit onEnd callback
                        callSwipeEnd();

                        if (startEndActionListenerOnUp != null) {
                            startEndActionListenerOnUp.onAction(viewOnUp);
                        }
                    }

                    // The super call clears mCancelled so the flag starts fresh on the next run.
                    super.onAnimationEnd(animation);
                }
            });
            animatorOnUp.animateTranslateTo(getOpenPositionForSwipe(swipeState), swipeState);
        }
    }

    @Override public boolean isSwipeValidLeftToRight() {
        return false;
    }

    @Override public boolean isSwipeValidRightToLeft() {
        return false;
    }

    /**
     * The open position puts the content a full width off-screen; e.g. a width of 400 gives 400
     * for LEFT and -400 for RIGHT, while any other state gives 0, the same as the closed position.
     */
    @Override protected int getOpenPositionForSwipe(SwipeListener.SwipeState swipeState) {
        View contentView = mSwipeListener.getContentView();

        switch (swipeState) {
            case LEFT:
                return contentView.getWidth();
            case RIGHT:
                return -contentView.getWidth();
            default:
                return 0;
        }
    }

    @Override public boolean shouldReassessSwipeState() {
        return true;
    }

    @Override public SwipeLayoutDelegate createLayoutDelegate() {
        return ActionSwipeLayoutDelegate.getInstance();
    }
}
