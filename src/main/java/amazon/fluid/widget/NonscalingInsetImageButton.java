/*
 * An ImageButton that draws its image through a translate-only matrix, shifting it by two
 * dimensions read from attributes without scaling it. Every constructor chains into the
 * four-argument one, which reads the insets. onAttachedToWindow builds and applies the matrix.
 */
package amazon.fluid.widget;

import amazon.fluid.alexa.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Helper class to provide an image Button that does not scale or stretch, but can still be inset
 */
public class NonscalingInsetImageButton extends ImageButton {
    private final float mInsetStart;
    private final float mInsetTop;

    public NonscalingInsetImageButton(final Context context) {
        this(context, null);
    }

    public NonscalingInsetImageButton(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public NonscalingInsetImageButton(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public NonscalingInsetImageButton(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Values are resolved from attrs, then defStyleAttr, then defStyleRes. An unset inset
        // falls back to 0.
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NonscalingInsetImageButton, defStyleAttr, defStyleRes);
        try {
            mInsetStart = a.getDimension(R.styleable.NonscalingInsetImageButton_f_insetStart, 0f);
            mInsetTop =  a.getDimension(R.styleable.NonscalingInsetImageButton_f_insetTop, 0f);
        } finally {
            // Recycling in finally releases the TypedArray even if reading a dimension throws.
            a.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // For example, insetStart 8px and insetTop 4px draw the image 8px right and 4px down.
        // setImageMatrix takes effect only while the scale type is MATRIX, which this class
        // doesn't set itself.
        final Matrix m = new Matrix();
        m.setTranslate(mInsetStart, 0f);
        m.postTranslate(0f, mInsetTop);
        setImageMatrix(m);
    }
}
