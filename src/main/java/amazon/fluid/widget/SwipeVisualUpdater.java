package amazon.fluid.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * Updates the visuals of swiping, and perform animations.
 */
class SwipeVisualUpdater {
    /**
     * Debug logging is compiled in but stays off while DEBUG is false.
     */
    private static final String LOG_TAG = SwipeVisualUpdater.class.getName();
    private static final boolean DEBUG = Boolean.FALSE;

    private final int mDuration;
    private final View mContentView;
    private View mStartView;
    private View mEndView;
    private ValueAnimator mValueAnimator;

    private float mVelocity;
    private Animator.AnimatorListener mAnimatorListener;
    /**
     * Reused scratch rects so that per-frame clipping allocates nothing; confined to the UI
     * thread.
     */
    private final Rect mGlobalClipRect = new Rect();
    private final Rect mTempRect = new Rect();

    /**
     * Constructs a SwipeVisualUpdater given animation duration and ViewGroup
     * @param duration animation duration
     * @param contentView the ViewGroup to animate
     */
    protected SwipeVisualUpdater(int duration, View contentView) {
        if (contentView == null) {
            throw new IllegalArgumentException("Cannot have null content view");
        }
        mDuration = duration;
        mContentView = contentView;
    }

    void setStartView(View view) {
        mStartView = view;
    }

    void setEndView(View view) {
        mEndView = view;
    }

    /**
     * Animates from current position in the given slide state to the given position.
     * @param destX position to animate to
     * @param swipeState slide state of the position to animate to
     */
    void animateTranslateTo(final float destX, final SwipeListener.SwipeState swipeState) {
        // Only one animation runs at a time; a new request cancels the old one, and cancel
        // delivers onAnimationCancel and onAnimationEnd to the attached listener.
        if (mValueAnimator != null) {
            if (DEBUG) Log.d(LOG_TAG, "animateTranslateTo: cancel animation");
            mValueAnimator.cancel();
        }

        // Starts from the current translation, not from zero, so an interrupted animation
        // continues smoothly from where it stopped.
        final float initialX = mContentView.getTranslationX();
        final float diffX = destX - initialX;

        // The duration comes from the distance to the destination, not from the remaining distance
        // diffX.
        final int duration = calculateDuration(destX);

        if (DEBUG) {
            Log.d(LOG_TAG, "animateTranslateTo(" + destX + "): " +
                    "oldValueAnim: " + mValueAnimator +
                    ", state: " + swipeState +
                    ", velocity: " + mVelocity +
                    ", duration: " + mDuration +
                    ", initx: " + initialX + ", listener: " + mAnimatorListener);
        }

        // Animates a 0 to 1 fraction and maps it onto the translation. For example, with initialX
        // 100, destX 300 and fraction 0.25, nextX is 150.
        mValueAnimator = ValueAnimator.ofFloat(0, 1).setDuration(duration);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                final float fraction = (Float) valueAnimator.getAnimatedValue();
                final float nextX = initialX + (diffX * fraction);
                // LEFT reveals the start view; every other state, including null, reveals the end
                // view.
                if (swipeState == SwipeListener.SwipeState.LEFT) {
                    swipeStartView(nextX);
                } else {
                    swipeEndView(nextX);
                }
            }
        });

        // A new animator is created on every call, so the listener has to be attached again each
        // time.
        if (mAnimatorListener != null) {
            mValueAnimator.addListener(mAnimatorListener);
        }

        mValueAnimator.start();
    }

    /**
     * Translates to a destination.
     * @param destX position to translate to
     * @param swipeState slide state of the position to translate to
     */
    void translateTo(float destX, SwipeListener.SwipeState swipeState) {
        // Cancels any running animation so that it does not overwrite this immediate position on
        // its next frame.
        if (mValueAnimator != null) {
            if (DEBUG) Log.d(LOG_TAG, "translateTo: cancel animation");
            mValueAnimator.cancel();
        }
        if (DEBUG) {
            Log.d(LOG_TAG, "translateTo(" + destX + "):" +
                    ", state: " + swipeState +
                    ", velocity: " + mVelocity +
                    ", duration: " + mDuration);
        }

        if (swipeState == SwipeListener.SwipeState.LEFT) {
            swipeStartView(destX);
        } else {
            swipeEndView(destX);
        }
    }

    /**
     * Translates the content and reveals the start view, hiding the end view.
     * @param nextX the x-position to swipe to.
     */
    void swipeStartView(float nextX) {
        // The sign of nextX is not checked here; only its magnitude sets the width of the revealed
        // view.
        mContentView.setTranslationX(nextX);
        if (mStartView != null) {
            mStartView.setVisibility(View.VISIBLE);
            updateClipBounds(mStartView, nextX);
        }
        if (mEndView != null) {
            mEndView.setVisibility(View.GONE);
        }
    }

    /**
     * Translates the content and reveals the end view, hiding the start view.
     * @param nextX the x-position to swipe to.
     */
    void swipeEndView(float nextX) {
        mContentView.setTranslationX(nextX);
        if (mEndView != null) {
            mEndView.setVisibility(View.VISIBLE);
            updateClipBounds(mEndView, nextX);
        }
        if (mStartView != null) {
            mStartView.setVisibility(View.GONE);
        }
    }

    @TargetApi(18)
    private void updateClipBounds(View view, float nextX) {
        // The revealed width is the distance the content has moved. For example, nextX of -120.7
        // gives a width of 120.
        int newWidth = (int) Math.abs(nextX);

        // View.setClipBounds exists from API 18. Older devices resize the view through its layout
        // params instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            view.getGlobalVisibleRect(mGlobalClipRect);

            // The start view is clipped from its left edge and the end view from its right edge,
            // so each grows inward from its own side.
            boolean alignToLeft = (view == mStartView);

            if (alignToLeft) {
                mGlobalClipRect.right = mGlobalClipRect.left + newWidth;
            } else {
                mGlobalClipRect.left = mGlobalClipRect.right - newWidth;
            }

            recursiveUpdateClipBounds(view, alignToLeft);
        } else {
            // This changes the view's layout params permanently, and nothing here restores the
            // original width.
            view.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = newWidth;
            view.requestLayout();
        }
    }

    // Clips the view and all its descendants to the global clip bounds
    @TargetApi(18)
    private void recursiveUpdateClipBounds(View view, boolean alignToLeft) {
        view.getGlobalVisibleRect(mTempRect);
        // intersect modifies mTempRect, so the rect now holds only the visible overlap in global
        // coordinates.
        boolean isVisible = mTempRect.intersect(mGlobalClipRect);
        if (isVisible) {
            // Converts the rect into the view's local coordinates, where setClipBounds expects it,
            // and keeps the full height.
            mTempRect.offsetTo(0, 0);
            mTempRect.bottom = view.getHeight();
            if (!alignToLeft) {
                // For a right-aligned view, the clip is shifted so it hugs the right edge. For
                // example, a width of 200 with 50 visible gives an offset of 150.
                mTempRect.offset(view.getWidth() - mTempRect.width(), 0);
            }
            view.setClipBounds(mTempRect);
            view.setVisibility(View.VISIBLE);
        } else {
            // A view entirely outside the clip is hidden, and its stale clip is cleared.
            view.setClipBounds(null);
            view.setVisibility(View.INVISIBLE);
        }

        // Each descendant is clipped individually against the same global rect.
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; i++) {
                recursiveUpdateClipBounds(vg.getChildAt(i), alignToLeft);
            }
        }
    }

    /**
     * Calculates the animation duration for the given distance.
     * @param distanceToGo the distance to travel
     * @return the duration in milliseconds
     */
    protected int calculateDuration(float distanceToGo) {
        int duration = mDuration;
        // A positive velocity can only shorten the duration, never lengthen it. For example, 300
        // px at 1500 px/s gives 200 ms, capped at mDuration. Zero or negative velocity uses
        // mDuration.
        if (mVelocity > 0) {
            duration = Math.min(duration, (int) (1000 * Math.abs(distanceToGo) / Math.abs
                    (mVelocity)));
        }
        // A result of 0 ms, from zero distance or a very high velocity, falls back to the full
        // mDuration.
        return duration > 0 ? duration : mDuration;
    }

    /**
     * Sets the velocity.
     * @param velocity the velocity
     * @return this
     */
    public SwipeVisualUpdater setVelocity(float velocity) {
        mVelocity = velocity;
        return this;
    }

    /**
     * Sets an animator listener.
     * @param animatorListener the animator listener
     * @return this
     */
    public SwipeVisualUpdater setAnimatorListener(AnimatorListenerAdapter animatorListener) {
        mAnimatorListener = animatorListener;
        return this;
    }

    /**
     * Resets the animation updater.
     */
    public void reset() {
        if (DEBUG) Log.d(LOG_TAG, "reset animator");

        // The listener is cleared after cancel, so it still receives the cancel callbacks.
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
        mValueAnimator = null;
        mVelocity = 0f;
        mAnimatorListener = null;

        // Returns the content to rest and hides both reveal views. Their clip bounds and layout
        // params are left unchanged.
        mContentView.setTranslationX(0);
        if (mStartView != null) {
            mStartView.setVisibility(View.GONE);
        }
        if (mEndView != null) {
            mEndView.setVisibility(View.GONE);
        }
    }
}
