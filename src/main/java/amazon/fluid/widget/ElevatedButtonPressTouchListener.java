/*
 * Runs press-down and press-up animator resources on a PanelImageButton and performs its click. It
 * tells a tap from a swipe by the horizontal distance from the ACTION_DOWN point. Press-down
 * starts after the second small move, or on ACTION_UP for a quick tap. Press-up is chained to the
 * end or cancel of press-down, or runs at once if press-down has finished. Animators come from an
 * AnimatorProvider, which the four-argument constructor lets a caller supply.
 */
package amazon.fluid.widget;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch Listener to execute the "press" animation on an {@link PanelImageButton} and to forward
 * the click to the button's parent when that parent is clickable, otherwise to the button itself.
 */
public class ElevatedButtonPressTouchListener implements View.OnTouchListener {

    /**
     * Horizontal threshold in pixels: moving 30 or more from the down point marks the gesture as a
     * swipe.
     */
    private static final float MIN_MOVE_DISTANCE = 30f;

    private final PanelImageButton mButton;
    private final AnimatorProvider mAnimatorProvider;
    private final int mPressDownAnimatorResId;
    private final int mPressUpAnimatorResId;

    /**
     * True from the start of press-down until press-up starts, which keeps a second press-down
     * from being queued.
     */
    private boolean mIsPressed;
    private boolean mIsMoving;
    private float mPressDownActionX;
    private int mNumMoveActions;

    private Animator mPressDownAnimator;
    private Animator mPressUpAnimator;

    ElevatedButtonPressTouchListener(PanelImageButton button, int pressDownAnimatorResId,
                                     int pressUpAnimatorResId) {
        this(button, pressDownAnimatorResId, pressUpAnimatorResId,
                new AnimatorProvider(button.getContext()));
    }

    ElevatedButtonPressTouchListener(PanelImageButton button, int pressDownAnimatorResId,
                                     int pressUpAnimatorResId, AnimatorProvider animatorProvider) {
        mButton = button;
        mPressDownAnimatorResId = pressDownAnimatorResId;
        mPressUpAnimatorResId = pressUpAnimatorResId;
        mAnimatorProvider = animatorProvider;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // A view that is not clickable, and is not mirroring a clickable parent, gets no animation
        // and does not consume the event.
        if (!shouldRunPressAnimations(view)) {
            return false;
        }

        switch(motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPressDownActionX = motionEvent.getX();
                mNumMoveActions = 0;
                mIsMoving = false;
                // Returning true on ACTION_DOWN is what makes the later move and up events of this
                // gesture arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only x is measured. For example, a down at x=100 and a move to 125 gives 25 <
                // 30, a small move, while a move to 131 sets mIsMoving until the next down or
                // cancel.
                float movedDistance = Math.abs(motionEvent.getX() - mPressDownActionX);
                boolean isNotSwipe = movedDistance < MIN_MOVE_DISTANCE;
                if (isNotSwipe) {
                    mNumMoveActions++;
                    // The second small move starts press-down, so a finger held still shows the
                    // press before it is lifted.
                    final boolean shouldRunPressAnimator =
                            mNumMoveActions >= 2 && !mIsPressed && !isAnimatorStarted(mPressUpAnimator);
                    if (shouldRunPressAnimator) {
                        runPressDownAnimator();
                    }
                } else {
                    mIsMoving = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A quick tap with fewer than two moves reaches ACTION_UP unpressed, so press-down
                // is started here first and press-up follows it.
                if (!mIsPressed && !mIsMoving && !isAnimatorStarted(mPressUpAnimator)) {
                    runPressDownAnimator();
                }

                if (mIsPressed) {
                    schedulePressUpAnimator();
                }

                // Runs on ACTION_UP when the gesture was not a swipe, after the animations are queued.
                if (!mIsMoving) {
                    performClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mIsPressed) {
                    schedulePressUpAnimator();
                }
                // A cancel queues press-up but never clicks.
                mIsMoving = false;
                break;
            default:
                break;
        }

        return false;
    }

    private boolean shouldRunPressAnimations(View view) {
        View parent = ((View) view.getParent());
        return view.isClickable()
            || (parent.isClickable() && view.isDuplicateParentStateEnabled());
    }

    private void performClick() {
        View parent = (View) mButton.getParent();
        // The parent's click takes precedence, which matches the duplicate-parent-state case in
        // shouldRunPressAnimations.
        if (parent.isClickable()) {
            parent.performClick();
        } else {
            mButton.performClick();
        }
    }

    private void runPressDownAnimator() {
        // A new animator is inflated for each press, and a running press-down is never restarted.
        if (!isAnimatorStarted(mPressDownAnimator)) {
            mPressDownAnimator = setUpPressDownAnimator();
            mPressDownAnimator.start();
            mIsPressed = true;
        }
    }

    private void schedulePressUpAnimator() {
        // A listener already on the current press-down animator means press-up is already queued,
        // so this returns instead of queueing it twice.
        if (mPressDownAnimator != null && mPressDownAnimator.getListeners() != null
                && !mPressDownAnimator.getListeners().isEmpty()) {
            return;
        }

        // While press-down is still running, press-up waits for its end or cancel; otherwise it
        // runs at once.
        if (isAnimatorStarted(mPressDownAnimator)) {
            mPressDownAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    runPressUpAnimator();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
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
            // Cleared as press-up starts, so the next gesture can press again.
            mIsPressed = false;
        }
    }

    private Animator setUpPressDownAnimator() {
        return setUpButtonAnimator(mPressDownAnimatorResId);
    }

    private Animator setUpPressUpAnimator() {
        return setUpButtonAnimator(mPressUpAnimatorResId);
    }

    private static boolean isAnimatorStarted(Animator animator) {
        return animator != null && animator.isStarted();
    }

    private Animator setUpButtonAnimator(int animatorResId) {
        return mAnimatorProvider.loadAnimator(animatorResId, mButton);
    }

    /**
     * Inflates an animator resource with a stored context and points it at a target.
     */
    static class AnimatorProvider {
        private final Context mContext;

        AnimatorProvider(Context context) {
            mContext = context;
        }

        Animator loadAnimator(int resId, Object target) {
            Animator animator = AnimatorInflater.loadAnimator(mContext, resId);
            // Targets the button so the inflated property animations act on it.
            animator.setTarget(target);
            return animator;
        }
    }
}
