package amazon.fluid.widget;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

/**
 * A {@link View.OnTouchListener} which will run Animators to mimic Press effects on a FluidListItem when pressed
 */
class ShadowItemPressTouchListener implements View.OnTouchListener {

    private final ShadowFrame mShadowFrame;

    private final int mShadowPressDownAnimatorResId;

    private final int mShadowPressUpAnimatorResId;

    private final int mChildPressDownAnimatorResId;

    private final int mChildPressUpAnimatorResId;

    private Runnable mPressDownTimeoutAction = new Runnable() {
        public void run() {
            runPressDownAnimator();
        }
    };

    private final AnimatorProvider mAnimatorProvider;

    private Animator mPressDownAnimator;

    private Animator mPressUpAnimator;

    private boolean mIsPressed;

    private int mNumMoveActions;

    private float mPressDownActionX;

    private float mPressDownActionY;

    private GestureDetectorCompat mGestureDetector;

    ShadowItemPressTouchListener(final ShadowFrame shadowFrameView, final int shadowPressDownAnimatorResId,
        final int shadowPressUpAnimatorResId, final int childPressDownAnimatorResId,
        final int childPressUpAnimatorResId) {
        this(shadowFrameView, shadowPressDownAnimatorResId, shadowPressUpAnimatorResId, childPressDownAnimatorResId,
            childPressUpAnimatorResId, new AnimatorProvider(shadowFrameView.getContext()));
    }

    /**
     * @param shadowFrameView {@link ShadowFrame} whose {@link View.OnTouchListener} to set
     * @param shadowPressDownAnimatorResId A ShadowFrame {@link android.animation.Animator} resource to play when the user
     *                                     presses down on {@code shadowFrameView}
     * @param shadowPressUpAnimatorResId A ShadowFrame {@link android.animation.Animator} resource to play when the user
     *                                   lifts their finger from {@code shadowFrameView}
     * @param childPressDownAnimatorResId A FluidListItem {@link android.animation.Animator} resource to play when the user
     *                                    presses down on {@code shadowFrameView}
     * @param childPressUpAnimatorResId A FluidListItem {@link android.animation.Animator} resource to play when the user
     *                                    lifts their finger from {@code shadowFrameView}
     * @param animatorProvider A provider to build Animators from Resource IDs
     */
    ShadowItemPressTouchListener(final ShadowFrame shadowFrameView, final int shadowPressDownAnimatorResId,
        final int shadowPressUpAnimatorResId, final int childPressDownAnimatorResId,
        final int childPressUpAnimatorResId, final AnimatorProvider animatorProvider) {

        mShadowFrame = shadowFrameView;
        mShadowPressDownAnimatorResId = shadowPressDownAnimatorResId;
        mShadowPressUpAnimatorResId = shadowPressUpAnimatorResId;
        mChildPressDownAnimatorResId = childPressDownAnimatorResId;
        mChildPressUpAnimatorResId = childPressUpAnimatorResId;
        mAnimatorProvider = animatorProvider;

        mGestureDetector = new GestureDetectorCompat(mShadowFrame.getContext(), new SingleTapGestureListener());
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // In case we have a transitive touch listener by a parent view, we do not want to run the animations.
        if (!shouldRunPressAnimations(v)) {
            return false;
        }

        final int action = event.getActionMasked();

        // Delegate single taps to a gesture detector
        if (mGestureDetector != null && mGestureDetector.onTouchEvent(event)) {
            mShadowFrame.removeCallbacks(mPressDownTimeoutAction);
            return true;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // when the user puts their finger on the list item (but hasn't yet scrolled),
                // wait for 150ms before kicking off the press animation.
                mPressDownActionX = event.getX();
                mPressDownActionY = event.getY();
                mNumMoveActions = 0;
                mShadowFrame.removeCallbacks(mPressDownTimeoutAction);
                // The press animation starts 150ms after touch down unless a move, up or cancel
                // removes it first, so a quick scroll shows no press.
                mShadowFrame.postDelayed(mPressDownTimeoutAction, 150);
                return true;
            case MotionEvent.ACTION_MOVE:
                mShadowFrame.removeCallbacks(mPressDownTimeoutAction);
                float deltaX = event.getX() - mPressDownActionX;
                float deltaY = event.getY() - mPressDownActionY;
                // Only moves within 30 pixels of the down point on both axes count as a still
                // finger; larger moves just cancel the pending press.
                if (Math.abs(deltaX) < 30 && Math.abs(deltaY) < 30) {
                    // The finger stayed close to where it went down, so this is not a scroll.
                    // In order to prevent the listener from flickering between UP and DOWN, wait until
                    // 2 such ACTION_MOVE actions have elapsed before running the DOWN animation.
                    ++mNumMoveActions;
                    // The press-down animation does not restart while pressed or while the release
                    // animation is still running.
                    if (mNumMoveActions >= 2 && !mIsPressed && !isAnimatorStarted(mPressUpAnimator)) {
                        runPressDownAnimator();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                mShadowFrame.removeCallbacks(mPressDownTimeoutAction);
                if (mIsPressed) {
                    schedulePressUpAnimator();
                }
                // A click is delivered on every ACTION_UP, even after a scroll.
                performClick();
                break;
            case MotionEvent.ACTION_CANCEL:
                mShadowFrame.removeCallbacks(mPressDownTimeoutAction);
                if (mIsPressed) {
                    schedulePressUpAnimator();
                }
                break;
            default:
        }
        return false;
    }

    private boolean shouldRunPressAnimations(final View v) {
        final View parentView = (View) v.getParent();

        // Press Animations are shown if this view is clickable, or if the parent is clickable and this view
        // duplicates the parent's state.
        return v.isClickable() || parentView.isClickable() && v.isDuplicateParentStateEnabled();
    }

    private void performClick() {
        final View parent = (View) mShadowFrame.getParent();
        // The click goes to the parent when it is clickable, so list items handle clicks at the
        // container level.
        if (parent.isClickable()) {
            parent.performClick();
        } else {
            mShadowFrame.performClick();
        }
    }

    /**
     * Single tap gesture listener which will simulate tap animations for a onSingleTapUp
     */
    private class SingleTapGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(final MotionEvent e) {
            runPressDownAnimator();
            schedulePressUpAnimator();
            performClick();
            return true;
        }
    }

    private void runPressDownAnimator() {
        if (!isAnimatorStarted(mPressDownAnimator)) {
            mPressDownAnimator = setUpPressDownAnimator();
            mPressDownAnimator.start();
            mIsPressed = true;
        }
    }

    private void schedulePressUpAnimator() {
        // If the press down animator already has listeners set up, then don't set up another listener.
        if (mPressDownAnimator != null && mPressDownAnimator.getListeners() != null
                && !mPressDownAnimator.getListeners().isEmpty()) {
            return;
        }
        // The release waits for press-down to end or be cancelled so the two animations never
        // overlap; otherwise it plays at once.
        if (isAnimatorStarted(mPressDownAnimator)) {
            mPressDownAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationCancel(final Animator animation) {
                    runPressUpAnimator();
                }

                @Override
                public void onAnimationEnd(final Animator animation) {
                    runPressUpAnimator();
                }
            });
        } else {
            runPressUpAnimator();
        }
    }

    private void runPressUpAnimator() {
        if (!isAnimatorStarted(mPressUpAnimator)) {
            mPressUpAnimator = setUpPressUpAnimator();
            mPressUpAnimator.start();
            // The pressed flag is cleared when the release animation starts, not when it ends.
            mIsPressed = false;
        }
    }

    private Animator setUpPressDownAnimator() {
        return setUpShadowChildAnimatorSet(mShadowPressDownAnimatorResId, mChildPressDownAnimatorResId);
    }

    private Animator setUpPressUpAnimator() {
        return setUpShadowChildAnimatorSet(mShadowPressUpAnimatorResId, mChildPressUpAnimatorResId);
    }

    private static boolean isAnimatorStarted(final Animator animator) {
        return animator != null && animator.isStarted();
    }

    private Animator setUpShadowChildAnimatorSet(final int animatorResIdForShadow, final int animatorResIdForChild) {
        final Animator shadowAnimator = mAnimatorProvider.loadAnimator(animatorResIdForShadow, mShadowFrame);
        final Animator childAnimator = setUpAnimatorForChild(animatorResIdForChild);

        // Create two animators to play concurrently
        final AnimatorSet pressAnimatorSet = new AnimatorSet();
        pressAnimatorSet.playTogether(shadowAnimator, childAnimator);
        return pressAnimatorSet;
    }

    private Animator setUpAnimatorForChild(final int animatorResIdForChild) {
        final View child = getChild();

        if (child != null) {
            return mAnimatorProvider.loadAnimator(animatorResIdForChild, child);
        }
        // Without a child an empty AnimatorSet stands in, so playTogether still gets two
        // animators.
        return new AnimatorSet();
    }

    private View getChild() {
        // Only the first child is animated.
        return mShadowFrame != null ? mShadowFrame.getChildAt(0) : null;
    }

    static class AnimatorProvider {

        private final Context mContext;

        AnimatorProvider(final Context context) {
            mContext = context;
        }

        /**
         * Loads an {@link Animator} resource and sets a {@code target}
         * @param animatorResId Animator resource id
         * @param target {@link Object} target
         * @return An {@link Animator}
         */
        Animator loadAnimator(final int animatorResId, final Object target) {
            final Animator animator = AnimatorInflater.loadAnimator(mContext, animatorResId);
            animator.setTarget(target);
            return animator;
        }
    }
}
