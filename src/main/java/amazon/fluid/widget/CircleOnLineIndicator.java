/*
 * Draws a track with a dot showing a scroll position along the view's right edge, as a straight
 * line when the radius is zero or less and as an arc of that radius otherwise. Styled attributes
 * supply colors and sizes, with built-in defaults. The dot's place along the track is offset
 * divided by (range minus extent). The view begins fully transparent, and the visibility timer,
 * once started, fades the view out over 333 ms after 1750 ms unless it is cancelled first.
 */
package amazon.fluid.widget;

import amazon.fluid.alexa.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleOnLineIndicator extends View {

    private float mRadius;
    private float mBarWidth;
    private int mBarColor;
    private int mIndicatorColor;
    /**
     * Multiplies the bar color's own alpha; 1.0 leaves it unchanged.
     */
    private float mBarColorAlpha;
    private float mCircleRadius;

    private Paint mBarPaint;
    private Paint mIndicatorPaint;

    /**
     * Scroll position; onDraw maps it onto the track as mOffset / (mRange - mExtent).
     */
    private int mOffset;
    private int mExtent;
    private int mRange;

    private final ValueAnimator mVisibilityTimeout;

    public CircleOnLineIndicator(Context context) {
        this(context, null);
    }

    public CircleOnLineIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.f_circleOnLineIndicatorStyle);
    }

    public CircleOnLineIndicator(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public CircleOnLineIndicator(Context context, AttributeSet attrs, int defStyle, int styleRes) {
        super(context, attrs, defStyle, styleRes);

        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleOnLineIndicator, defStyle, styleRes);
        try {
            mBarWidth = typedArray.getDimension(R.styleable.CircleOnLineIndicator_barWidth, 4.0f);
            mBarColor = typedArray.getColor(R.styleable.CircleOnLineIndicator_barColor, 0xFF888888);
            mIndicatorColor = typedArray.getColor(R.styleable.CircleOnLineIndicator_indicatorColor, 0xFFCCCCCC);
            mRadius = typedArray.getDimension(R.styleable.CircleOnLineIndicator_barRadius, 250.0f);
            mBarColorAlpha = typedArray.getFloat(R.styleable.CircleOnLineIndicator_barColorAlpha, 1.0f);
            mCircleRadius = typedArray.getDimension(R.styleable.CircleOnLineIndicator_indicatorWidth, 8.0f);
        } finally {
            typedArray.recycle();
        }

        mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBarPaint.setColor(applyAlpha(mBarColor, mBarColorAlpha));
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeWidth(mBarWidth);
        mBarPaint.setStrokeCap(Paint.Cap.ROUND);

        mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIndicatorPaint.setColor(mIndicatorColor);
        mIndicatorPaint.setStyle(Paint.Style.FILL);

        // Used only as a 1750 ms delay; the animated values are never read.
        mVisibilityTimeout = ValueAnimator.ofFloat(0f, 1f);
        mVisibilityTimeout.setDuration(1750);
        mVisibilityTimeout.addListener(new AnimatorListenerAdapter() {
            // Reset on every start so a cancelled run does not stop the fade-out of a later,
            // complete run.
            private boolean mIsCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mIsCancelled = true;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                mIsCancelled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mIsCancelled) {
                    // Stops any running view animation first so the fade starts from the current
                    // alpha.
                    animate().cancel();
                    animate().alpha(0.0f).setDuration(333).start();
                }
            }
        });

        // Hidden until something raises the alpha.
        setAlpha(0.0f);
    }

    public void setRadius(final float radius) {
        if (mRadius != radius) {
            mRadius = radius;
            invalidate();
        }
    }

    public void setBarWidth(final float barWidth) {
        if (mBarWidth != barWidth) {
            mBarWidth = barWidth;
            mBarPaint.setStrokeWidth(mBarWidth);
            invalidate();
        }
    }

    public void setCircleRadius(final float circleRadius) {
        if (mCircleRadius != circleRadius) {
            mCircleRadius = circleRadius;
            mIndicatorPaint.setStrokeWidth(mCircleRadius);
            invalidate();
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        final int width = getWidth();
        final int height = getHeight();

        // mCircleRadius is used as the dot's diameter; insetting the track by half of it keeps the
        // dot from being clipped at the padding edge.
        final float halfCircleWidth = mCircleRadius / 2;
        final float top = getPaddingTop() + halfCircleWidth;
        final float right = width - getPaddingRight() - halfCircleWidth;
        final float bottom = height - getPaddingBottom() - halfCircleWidth;

        if (mRadius <= 0) {
            //Draw divider line
            canvas.drawLine(right, top, right, bottom, mBarPaint);
            //Draw indicator circle
            if (mRange > mExtent) {
                // For top 4, bottom 104, offset 30, range 100 and extent 40, the dot sits at y = 4
                // + 100 * 30 / 60 = 54.
                canvas.drawCircle(right, top + (bottom - top) * mOffset / (mRange - mExtent), mCircleRadius / 2, mIndicatorPaint);
            }
        } else {
            // The arc's circle has its rightmost point on the right inset line; a radius of 250, a
            // half dot width of 4 and no padding give 246.
            final float arcRadius = mRadius - halfCircleWidth - getPaddingRight();
            final float midPointHeight = getHeight() / 2;
            // Angle above the horizontal at which the arc meets the top inset; a height of 100 and
            // a top of 4 give asin(46 / 246), about 10.8 degrees.
            final float startArcAngle = (float) Math.toDegrees(Math.asin((midPointHeight - top) / arcRadius));
            final float endArcAngle = (float) Math.toDegrees(Math.asin((bottom - midPointHeight) / arcRadius));

            // The bounding square ends at the right inset, and the sweep runs from -start to +end
            // degrees through 0, the arc's rightmost point.
            canvas.drawArc(right - (arcRadius * 2), midPointHeight - arcRadius, right, midPointHeight + arcRadius, -startArcAngle, startArcAngle + endArcAngle, false, mBarPaint);

            // Interpolates from -start to +end degrees in the same offset / (range - extent)
            // proportion that the straight track uses.
            final float dotAngle = -startArcAngle + (startArcAngle + endArcAngle) * mOffset / (mRange - mExtent);
            // Point on the circle centered at (right - arcRadius, midPointHeight).
            final float x = (float) (right - arcRadius + (arcRadius * Math.cos(Math.toRadians(dotAngle))));
            final float y = (float) (midPointHeight + arcRadius * Math.sin(Math.toRadians(dotAngle)));
            canvas.drawCircle(x, y, mCircleRadius / 2, mIndicatorPaint);
        }
    }

    int applyAlpha(int color, float alpha) {
        // Scales only the alpha channel; 0xFF888888 with 0.5 becomes alpha 127 with the same red,
        // green and blue.
        return Color.argb((int) (Color.alpha(color) * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }

    Paint getBarPaint() {
        return mBarPaint;
    }

    Paint getCircleIndicatorPaint() {
        return mIndicatorPaint;
    }
}
