package amazon.fluid.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;

/**
 * Encapsulates the logic referencing a {@link Paint}
 * and the oval in which a ring is drawn.
 * <p/>
 * In particular, it encapsulates methods that are used
 * to apply transformations to the ring while drawing.
 *
 */
class RingPaintController {

    /**
     * The Paint object used to styel this ring indicator.
     */
    private final Paint mPaint;

    /**
     * The base angle by which we should offset our indicator.
     */
    private int mOrientationAngle;

    private final ColorMatrix mColorMatrix;

    /**
     * This is effectively the RectF Oval that defines the
     * bounds of the ring to be shown.
     */
    private final RectF mOval;

    /**
     * Constructs a new controller.
     *
     * @param orientationAngle The angle by which to offset the indicator
     * @param paint            The paint to apply to the drawn path
     */
    RingPaintController(int orientationAngle, Paint paint) {
        mOrientationAngle = orientationAngle;
        mPaint = paint;
        mColorMatrix = new ColorMatrix();
        mOval = new RectF();
    }

    /**
     * Draws a section of the ring. The section is drawn with each call
     * because the path effect used to draw the segment depends on the
     * absolute start point of the segment.
     * <p/>
     * If we applied the path effect to the entire path, then it would
     * not scale as the portion of the path was drawn.
     * <p/>
     * If we applied the path effect to a child path, it would scale to the
     * path it is drawing, resetting the phase.
     *
     * @param canvas     The canvas on which to perform the draw.
     * @param pathOffset The start of this arc, used to be able to offset segments if they
     *                   need to be drawn in pieces.
     * @param sweepAngle The size of the arc to be drawn.
     */
    void drawSegment(Canvas canvas, int pathOffset, float sweepAngle) {
        // Angles are in degrees, offset from the orientation angle; drawn without the center, so
        // only the arc stroke shows.
        canvas.drawArc(mOval, mOrientationAngle + pathOffset, sweepAngle, false, mPaint);
    }

    /**
     * Sets the path effect.
     */
    void setPathEffect(PathEffect pathEffect) {
        mPaint.setPathEffect(pathEffect);
    }

    /**
     * Gets the scaled radius of this path, useful to know where
     * path effects need to start or end to be seamless.
     * <p/>
     * Warning: Dependent on how we scale the arc. Currently, we assume
     * a symetric scale on each axis such that the radius of the circle is
     * preserved by scaling.
     */
    float getScaledRadius() {
        // Half the oval width; this is the radius only while the oval is square.
        return .5f * mOval.width();
    }

    /**
     * Sets the color of the path.
     */
    void setColor(int color) {
        mPaint.setColor(color);
    }

    /**
     * Gets the color of the path.
     */
    int getColor() {
        return mPaint.getColor();
    }

    /**
     * Sets the angle that we use to offset this indicator.
     */
    void setOrientationAngle(int orientationAngle) {
        mOrientationAngle = orientationAngle;
    }

    /**
     * Sets the stroke width of the path.
     */
    void setThickness(float thickness) {
        mPaint.setStrokeWidth(thickness);
    }

    /**
     * Gets the angle that we use to offset this indicator.
     */
    int getOrientationAngle() {
        return mOrientationAngle;
    }

    RectF getOval() {
        return mOval;
    }

    float getThickness() {
        return mPaint.getStrokeWidth();
    }

    /**
     * A Builder for {@link RingPaintController}
     * instances.
     */
    static class Builder {
        /**
         * Used to offset the indicator every draw
         */
        private int mOrientationAngle;

        /**
         * The thickness of the path stroke
         */
        private float mThickness = 5f;

        /**
         * The paint applied to the stroke
         */
        private Paint mPaint;

        /**
         * Sets the orientation angle.
         *
         * @param angle The angle
         */
        Builder withOrientationAngle(int angle) {
            mOrientationAngle = angle;
            return this;
        }

        /**
         * Configures the paint with the settings specified using this method.
         *
         * @param color      the color to use for the paint stroke
         * @param thickness  the thickness to set to the paint
         * @param pathEffect a PathEffect to apply to the stroke
         * @return a reference to this builder for chaining.
         */
        Builder withPaint(int color,
                          float thickness,
                          PathEffect pathEffect) {

            // Round caps extend each arc end by half the stroke width beyond the swept angle.
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(color);
            paint.setStrokeWidth(thickness);
            paint.setPathEffect(pathEffect);

            mPaint = paint;
            // Kept for reference, but build uses only the paint, which already holds this stroke
            // width.
            mThickness = thickness;
            return this;
        }

        /**
         * Builds the controller, using a default paint if none was configured.
         *
         * @return the controller.
         */
        RingPaintController build() {
            // The default is black, thickness 5 and no path effect.
            if (mPaint == null) {
                // No paint configured, so supply default values for styling the paint.
                withPaint(Color.BLACK, 5f, null);
            }

            return new RingPaintController(
                    mOrientationAngle,
                    mPaint);
        }
    }
}
