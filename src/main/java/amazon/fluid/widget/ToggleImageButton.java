package amazon.fluid.widget;

import amazon.fluid.alexa.R;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageButton;

/**
 * This ToggleImageButton is similar to ToggleButton but for ImageButtons to represent image-based on and images off
 */
public class ToggleImageButton extends ImageButton implements Checkable {


    /**
     * The checked state is merged into the drawable state so that a state-list drawable can show
     * the on image.
     */
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };
    private OnCheckedChangeListener mOnCheckedChangeListener;

    private boolean mChecked;
    private AnimatorProvider mAnimatorProvider;
    private Animator mIndeterminateAnimator;

    public interface OnCheckedChangeListener {

        /**
         * Called when the checked state of a compound button has changed.
         *
         * @param compoundButton The compound button view whose state has changed.
         * @param isChecked The new checked state of compoundButton.
         */
        void onCheckedChanged(ToggleImageButton compoundButton, boolean isChecked);
    }

    public interface AnimatorProvider {
        /**
         * Customize your indeterminate animator, e.g. set a target
         * or a repeat count.
         * @param imageButton The object that is listening for the action event
         * @returns the Animator the view will use when {@link #setIndeterminate(boolean)}
         */
        Animator getIndeterminateAnimator(ToggleImageButton imageButton);
    }

    private static class DefaultAnimatorProvider implements AnimatorProvider {

        private final int mDuration;

        public DefaultAnimatorProvider(int duration) {
            mDuration = duration;
        }

        @Override
        public Animator getIndeterminateAnimator(final ToggleImageButton imageButton) {
            // Needs a background drawable; a button with no background throws here.
            Drawable drawable = imageButton.getBackground();
            // The default animator pulses the background alpha from its current value down to half
            // and back, repeating forever. For example, 255 goes to 127 and back to 255.
            int alpha = drawable.getAlpha();
            ObjectAnimator anim = ObjectAnimator
               .ofInt(drawable, "alpha", alpha, alpha/2, alpha);

            anim.setRepeatCount(ValueAnimator.INFINITE);
            anim.setDuration(mDuration);
            return anim;
        }
    }

    public ToggleImageButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The attributes are read with defStyleAttr, but defStyleRes is not passed to
        // obtainStyledAttributes.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ToggleImageButton, defStyleAttr, 0);

        boolean checked = a.getBoolean(R.styleable.ToggleImageButton_f_checked, false);
        // Runs before any listener can be set, so the initial state never notifies.
        setChecked(checked);

        int duration = getResources().getInteger(R.integer.f_integer_speech_indeterminate_animation);
        mAnimatorProvider = new DefaultAnimatorProvider(duration);
        a.recycle();
    }

    @Override
    public boolean performClick() {
        // Toggles before the click listeners run, so they see the new state.
        toggle();

        return super.performClick();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }


    @Override
    public void setChecked(boolean checked) {
        // A no-op when the state is unchanged, so listeners fire only on a real change.
        if (mChecked != checked) {
            mChecked = checked;

            refreshDrawableState();

            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }


    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot for state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    /**
     * Updates the drawable of a toggle button to indicate it cannot be modified
     * By default, the indeterminacy alpha animates from 100% to 50%. This can
     * be overriden by passing in a new AnimatorProvider to customize the indeterminate
     * animation
     * @param indeterminate true for indeterminate, false for non-indeterminate
     */
    public void setIndeterminate(boolean indeterminate) {
        // Because isIndeterminate needs a started animator, a provider that returns an animator
        // which does not stay started makes repeated true calls start another one.
        if (isIndeterminate() == indeterminate) return;

        if (indeterminate) {
            startIndeterminateAnimator();
            // disable clicking so you don't toggle the button
            setClickable(false);
        } else {
            stopIndeterminateAnimator();
            // renable clicking once the alpha reverts to 100%
            setClickable(true);
        }
    }

    /**
     * Set an AnimatorProvider which can customize any indeterminate animation.
     * @param provider animator provider to customize your indeterminate animations
     */
    public void setAnimatorProvider(AnimatorProvider provider) {
        mAnimatorProvider = provider;
    }

    private void startIndeterminateAnimator() {
        // The provider must return a non-null animator, because start is called on it directly.
        mIndeterminateAnimator = mAnimatorProvider.getIndeterminateAnimator(this);
        mIndeterminateAnimator.start();
    }

    private void stopIndeterminateAnimator() {
        if (mIndeterminateAnimator != null) {
            // forces the animator to end and set the property back to the original value
            mIndeterminateAnimator.end();
            mIndeterminateAnimator = null;
        }
    }

    /**
     * Returns whether the set is indeterminate or not
     * @return true for an indeterminate button, false for a non-indeterminate one
     */
    public boolean isIndeterminate() {
        return mIndeterminateAnimator != null && mIndeterminateAnimator.isStarted();
    }


}
