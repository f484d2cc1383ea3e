package amazon.fluid.widget;

import amazon.fluid.alexa.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Subclass of shadow frame that provides option for rounded corner to shadow.
 * <br/><br/>
 * New attrs: <br/>
 * <code>RoundedRectShadowFrame Attributes: f_shadowCornerRadius,</code>
 * <br/>inherits from {@link ShadowFrame}.
 */
public class RoundedRectShadowFrame extends ShadowFrame {
    /**
     * Corner radius in pixels, used for both the x and the y radius of the shadow shape.
     */
    private float mRadius;

    public RoundedRectShadowFrame(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Default used until init reads the styled attribute. init falls back to the same 8 when
        // the attribute is absent.
        mRadius = 8;
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Extracts values for styleable attributes and inits state.
     *
     * @param context      context which to style against
     * @param attrs        attributes passed in XML
     * @param defStyleAttr default style attribute (not used)
     * @param defStyleRes  default style resource (not used)
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Only the XML attrs and the theme are consulted. defStyleAttr and defStyleRes are
        // deliberately passed as 0.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.RoundedRectShadowFrame,
                0,
                0);

        try {
            mRadius = a.getDimension(R.styleable.RoundedRectShadowFrame_f_shadowCornerRadius, 8);
        } finally {
            // The TypedArray is recycled even when reading the dimension throws.
            a.recycle();
        }
    }

    /**
     * Set radius of the corner rounding.
     * Value in pixels.
     *
     * @param radius the radius in pixels
     */
    public void setRadius(float radius) {
        mRadius = radius;
    }

    /**
     * Returns set radius of corner rounding.
     *
     * @return radius in pixels value
     */
    public float getRadius() {
        return mRadius;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Shadow drawing
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void drawShadowShape(Canvas canvas, RectF rect, Paint paint) {
        canvas.drawRoundRect(rect, mRadius, mRadius, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Frames whose width or height reaches mPerfShadowMaxSize draw nothing here, not even the
        // super implementation.
        if (getHeight() < mPerfShadowMaxSize && getWidth() < mPerfShadowMaxSize) {
            super.onDraw(canvas);
        }
    }

    @Override
    protected String getShadowClassKey() {
        // The key includes the radius, so frames with different radii never share a shadow keyed
        // by class. Changing the radius through setRadius also changes the key.
        return "RECT_R" + mRadius;
    }
}
