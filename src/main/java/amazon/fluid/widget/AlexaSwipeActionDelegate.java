/*
 * Decides, when the finger lifts, whether a swipe fires its action. The action fires if the drag
 * passed the listener's threshold or was an opening fling, but not if it was a closing fling. In
 * that case the view animates open; when that animation ends it reports the swipe end, calls the
 * first action's listener and schedules a slide back closed two seconds later. Otherwise the swipe
 * state is reset to NONE and the view animates closed. All swipe state is read from the shared
 * SwipeListener.
 */
package amazon.fluid.widget;

import android.animation.Animator;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

public class AlexaSwipeActionDelegate extends SwipeActionDelegate {

    private static final String TAG = AlexaSwipeActionDelegate.class.getSimpleName();
    /**
     * new Handler() binds to the looper of the constructing thread, so the delayed close runs on
     * that thread.
     */
    private Handler mHandler = new Handler();

    AlexaSwipeActionDelegate(SwipeListener swipeListener) {
        super(swipeListener);
    }

    @Override
    public void finishSwipe(MotionEvent event) {
        final View view = mSwipeListener.getView();
        if (mSwipeListener.isSwiping() && view != null) {
            final SwipeListener.SwipeState swipeState = mSwipeListener.getSwipeState();
            final SwipeStrategy strategy = mSwipeListener.getStrategyForSwipe(swipeState);
            if (strategy != null) {
                VelocityTracker velocityTracker = mSwipeListener.getVelocity();
                // Units of 1000 give pixels per second, which is the scale the fling check
                // compares against the minimum fling velocity.
                velocityTracker.computeCurrentVelocity(1000);

                // The check is direction-free: with a 300 px threshold, a drag from x=100 to x=450
                // gives 350 > 300, and so does x=450 to x=100.
                final boolean meetsActionThreshold = Math.abs(event.getX() - mSwipeListener.getDownX()) > mSwipeListener.getSwipeThreshold(view);
                final float velocity = velocityTracker.getXVelocity();
                FlingContext flingContext = new FlingContext(velocity, mSwipeListener.getMinFlingVelocity(), swipeState);

                final boolean closingFling = flingContext.isClosingFling();
                final boolean openingFling = flingContext.isOpeningFling();

                final SwipeVisualUpdater animatorOnUp = mSwipeListener.getCurrentAnimator();
                // Only the first action is used, so the strategy must have at least one action or
                // get(0) throws.
                final SwipeAction.SwipeActionListener listenerOnUp = strategy.getActions().get(0).getSwipeActionListener();
                animatorOnUp.setVelocity(velocity);
                // A closing fling overrides everything: a 350 px drag past a 300 px threshold
                // still snaps closed if the finger flings back.
                if ((meetsActionThreshold || openingFling) && !closingFling) {
                    Log.d(TAG, "meetsActionThreshold: " + meetsActionThreshold + ", openingFling: " + openingFling + ", closingFling: " + closingFling);
                    animatorOnUp.setAnimatorListener(new SwipeDelegate.AnimationListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // When mCancelled is set, neither the action nor the delayed close
                            // happens.
                            if (!mCancelled) {
                                // Slide the view back closed a short while after the action has been shown
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The listener is cleared first; otherwise the end of the
                                        // closing animation would run this callback again, firing
                                        // the action and scheduling another close.
                                        animatorOnUp.setAnimatorListener(null);
                                        animatorOnUp.setVelocity(velocity);
                                        animatorOnUp.animateTranslateTo(getClosedPositionForSwipe(swipeState), swipeState);
                                    }
                                }, 2000L);
                                // The swipe end is reported before the action listener runs.
                                callSwipeEnd();
                                if (listenerOnUp != null) {
                                    listenerOnUp.onAction(view);
                                }
                            }
                            super.onAnimationEnd(animation);
                        }
                    });
                    animatorOnUp.animateTranslateTo(getOpenPositionForSwipe(swipeState), swipeState);
                } else {
                    // The state is reset before the closing animation starts.
                    mSwipeListener.setSwipeState(SwipeListener.SwipeState.NONE);
                    animatorOnUp.animateTranslateTo(getClosedPositionForSwipe(swipeState), swipeState);
                }
            }
        }
    }
}
