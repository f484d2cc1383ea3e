package amazon.fluid.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

/**
 * Animates text changes by sliding the old value out and the new one in, moving by the direction
 * of change.
 */
@SuppressLint("AppCompatCustomView")
public class OdometerTextView extends TextView {
    private static final String TAG = OdometerTextView.class.getSimpleName();

    /**
     * Used for slide out animation
     */
    private static final AccelerateInterpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();

    /**
     * Used for slide in animation
     */
    private static final DecelerateInterpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();

    /**
     * Animation set used to hold the following animator
     * 1. Slide current text up or down and fade out
     * 2. Update text
     * 3. Slide new text in and fade in
     */
    private AnimatorSet mAnimatorSet;

    /**
     * Last set text
     */
    private CharSequence mLastText;

    public OdometerTextView(Context context) {
        super(context);
    }

    public OdometerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OdometerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(final CharSequence text, BufferType type) {
        // The first text is animated with direction 1; execution then continues, so mLastText is
        // already the new text and the second call is a no-op.
        if (mLastText == null) {
            setText(text, type, 1);
        }
        // Determine direction, such as if text is increasing or decreasing
        // Fall back to String.compareTo for non-numeric text
        int direction = -1;

        try {
            int lastTextInt = Integer.parseInt(mLastText.toString());
            int currentText = Integer.parseInt(text.toString());
            if (currentText > lastTextInt) {
                direction = 1;
            }
        } catch (NumberFormatException e) {
            Log.d(TAG, "setText NumberFormatException, falling back to String.compareTo: " + e);
            // compareTo may return any magnitude, which scales the slide distance, e.g. "b" vs "a"
            // gives 1.
            direction = text.toString().compareTo(mLastText.toString());
        }
        setText(text, type, direction);
    }

    /**
     * Will animate text that is slides out a number (determined by height of view) in the given
     * direction, reverses its opacity, then scrolls the new text in, reversing the direction.
     * @param direction Direction the current text should move. E.g. Up is likely 1 and down would
     *                  be -1
     */
    private void setText(final CharSequence text, BufferType type, final int direction) {
        if (TextUtils.equals(text, mLastText)) {
            // If current text and new text are the same,
            // default to normal behavior
            super.setText(String.valueOf(text), type);
            return;
        }
        // Remember the new text
        mLastText = text;

        // Distance of old text scroll
        int distance = Math.round(getHeight() * 0.3f) * direction;
        int duration = 333;

        // Scroll old text Up or Down and
        // reverse opacity of text
        final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0f);
        fadeOut.setDuration(duration);

        final ObjectAnimator slideOut = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, 0, -distance);
        slideOut.setDuration(duration);
        slideOut.setInterpolator(ACCELERATE_INTERPOLATOR);


        // Scroll new text Up or Down to starting position and
        // scroll text in
        final ObjectAnimator fadeIn = ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f);
        fadeIn.setDuration(duration);
        // Entry starts after the 333 ms exit, so a change takes 666 ms in total.
        fadeIn.setStartDelay(duration);

        final ObjectAnimator enter = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, distance, 0);
        enter.setDuration(duration);
        enter.setInterpolator(DECELERATE_INTERPOLATOR);
        enter.setStartDelay(duration);
        enter.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Initially move the new text out of view
                setTranslationY(distance);

                // Update text to new text
                OdometerTextView.super.setText(String.valueOf(text), type);
            }
        });

        // Cancel running animation, there is no way to link animation run, so cancel to ensure
        // that entering animation will only start after exit animation completes
        if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
            // Cancelling leaves alpha and translation mid-animation; the new set animates from
            // fixed start values.
            mAnimatorSet.cancel();
        }

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(fadeOut, slideOut, fadeIn, enter);
        mAnimatorSet.start();
    }

    /**
     * Update text without animation
     * @param text The text to show, without animation
     */
    public void setTextNoAnimation(CharSequence text) {
        // Updating mLastText keeps the next animated change's direction relative to this value.
        mLastText = text;
        super.setText(text, BufferType.NORMAL);
    }

}
