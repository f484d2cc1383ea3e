package amazon.fluid.widget;

import amazon.fluid.alexa.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Red Shadow Frame alternative implementation for circles.
 * The shadow produced is a defined by a circular path. You can define the inset of the circle
 * by setting the corresponding property.
 */
public class CircleShadowFrame extends ShadowFrame {

    /**
     * The inset applied on every side of the circle, 0 by default.
     */
    private float mCircleInset = 0f;

    /**
     * Default constructor.
     * @param context the current view context.
     */
    public CircleShadowFrame(Context context) {
        super(context);
    }

    /**
     * Constructor that considers the XML attributes for shadow frame view.
     * The shadow frame attributes are defaulted with the corresponding style.
     *
     * @param context the current view context.
     * @param attrs   the XML attributes to obtain the view configuration.
     * @param defStyle the default style that should be considered if any item cannot be parsed.
     */
    public CircleShadowFrame(Context context, AttributeSet attrs, int defStyle, int styleRes) {
        super(context, attrs, defStyle, styleRes);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleShadowFrame, defStyle, styleRes);
        try {
            mCircleInset = typedArray.getDimension(R.styleable.CircleShadowFrame_f_shadowCircleInset, 0f);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Constructor that considers the XML attributes for the circular shadow frame view.
     * The shadow frame attributes are defaulted with the corresponding style.
     *
     * @param context the current view context.
     * @param attrs   the XML attributes to obtain the view configuration.
     */
    public CircleShadowFrame(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.f_circleShadowFrameStyle);
    }

    /**
     * Constructor that considers the XML attributes for shadow frame view.
     * The shadow frame attributes are defaulted with the corresponding style.
     *
     * @param context the current view context.
     * @param attrs   the XML attributes to obtain the view configuration.
     * @param defStyle the default style that should be considered if any item cannot be parsed.
     */
    public CircleShadowFrame(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * Method that modifies the inset applied to each side of the circle.
     * @param circleInset the value to set to this property.
     */
    public void setCircleInset(float circleInset) {
        mCircleInset = circleInset;
    }

    /**
     * Method that provide the current circle inset value.
     */
    public float getCircleInset() {
        return mCircleInset;
    }

    @Override
    protected void drawShadowShape(Canvas canvas, RectF borders, Paint paint) {
        final int width = getWidth();
        final int height = getHeight();

        // Center a square of the smaller dimension inside the view.
        final RectF rectFToDraw;
        // Centres a square of the smaller side. For a 200x100 view, the square spans x from 50 to
        // 150.
        if (width > height) {
            int borderValue = (width - height) / 2;
            rectFToDraw = new RectF(borderValue, 0, borderValue + height, height);
        } else {
            int borderValue = (height - width) / 2;
            rectFToDraw = new RectF(0, borderValue, width, borderValue + width);
        }
        rectFToDraw.inset(mCircleInset, mCircleInset);
        canvas.drawOval(rectFToDraw, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shadow is skipped entirely when either side reaches the performance limit.
        if (getHeight() < mPerfShadowMaxSize && getWidth() < mPerfShadowMaxSize) {
            super.onDraw(canvas);
        }
    }

    @Override
    protected String getShadowClassKey() {
        // The key includes the inset, so shadows with different insets are not shared between
        // views.
        return "CIRCLE_INS" + mCircleInset;
    }

}
