/*
 * Draws two configurable drawables, one in the top half of the canvas and one in the bottom half,
 * each with its own alpha. Both drawables come from styled attributes in the constructor. The
 * alpha setters redraw only when the value changes. The alphas start at 0, so nothing is drawn
 * until a setter raises one of them.
 */
package amazon.fluid.widget;

import amazon.fluid.alexa.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indicator drawn as a top half and a bottom half.
 * Drawable parts of indicator are configurable independently and
 * can be animated by alpha.
 */

public class EyeIndicator extends View {

    private Drawable mTopDrawable;
    private Drawable mBottomDrawable;

    /**
     * Alpha fractions with 0 meaning hidden; onDraw scales them by 255, so 0.5 gives 127.
     */
    private float mTopAlpha;
    private float mBottomAlpha;

    public EyeIndicator(Context context) {
        this(context, null);
    }

    public EyeIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.f_eyeIndicatorStyle);
    }

    public EyeIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public EyeIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        final TypedArray array = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.EyeIndicator,
                        defStyleAttr, defStyleRes);

        try {
            mTopDrawable = array.getDrawable(R.styleable.EyeIndicator_topDrawable);
            mBottomDrawable = array.getDrawable(R.styleable.EyeIndicator_bottomDrawable);
        }
        finally {
            array.recycle();
        }
    }

    public void setTopAlpha(float topAlpha) {
        // The equality check skips invalidate() when an animation sets the same value again.
        if (mTopAlpha != topAlpha) {
            mTopAlpha = topAlpha;
            invalidate();
        }
    }

    public void setBottomAlpha(float bottomAlpha) {
        if (mBottomAlpha != bottomAlpha) {
            mBottomAlpha = bottomAlpha;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Bounds are taken from the canvas each draw, so a size change needs no extra handling.
        final int width = canvas.getWidth();
        final int height = canvas.getHeight();

        // A half whose alpha is 0 or below is skipped entirely.
        if (mTopAlpha > 0) {
            // With integer division an odd height such as 101 gives a top half of 0..50 and a
            // bottom half of 50..101.
            mTopDrawable.setBounds(0, 0, width, height / 2);
            mTopDrawable.setAlpha((int) (mTopAlpha * 255));
            mTopDrawable.draw(canvas);
        }

        if (mBottomAlpha > 0) {
            mBottomDrawable.setBounds(0, height / 2, width, height);
            mBottomDrawable.setAlpha((int) (mBottomAlpha * 255));
            mBottomDrawable.draw(canvas);
        }
    }

    /**
     * Package-private readers of the current alphas.
     */
    float getTopAlpha() {
        return mTopAlpha;
    }

    float getBottomAlpha() {
        return mBottomAlpha;
    }
}
