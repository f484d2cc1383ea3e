/*
 * Draws short ring segments, or tick marks, at fixed angle offsets from a starting orientation,
 * reusing the parent's segment drawing with one shared sweep. A nested Builder fills in defaults
 * and creates a green, 20-wide, round-capped stroke paint when none is given.
 */
package amazon.fluid.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PathEffect;

/**
 * A specialty version of {@link RingPaintController} that also
 * knows how to draw tick marks on the canvas.
 */
class TickmarkPaintController extends RingPaintController {
    private static final String TAG = "TickmarkPaintController";
    private int[] mTickmarkLocations;
    private float mSweep;

    TickmarkPaintController(int orientationAngle, Paint paint,
                            int[] tickmarkLocations, float sweep) {
        super(orientationAngle, paint);
        mTickmarkLocations = tickmarkLocations;
        mSweep = sweep;
    }

    void setTickmarkLocations(int[] tickmarkLocations) {
        // A null array becomes an empty one, so drawTickmarks simply draws nothing.
        if (tickmarkLocations == null) {
            mTickmarkLocations = new int[0];
        } else {
            mTickmarkLocations = tickmarkLocations;
        }
    }

    int[] getTickmarkLocations() {
        return mTickmarkLocations;
    }

    void setSweep(float sweep) {
        mSweep = sweep;
    }

    float getSweep() {
        return mSweep;
    }

    void drawTickmarks(Canvas canvas, int initialOrientationAngle) {
        // Also guarded for null, because the constructor stores the array as given.
        if (mTickmarkLocations == null || mTickmarkLocations.length == 0) {
            return;
        }
        for (int tickLocation : mTickmarkLocations) {
            // Calls the parent directly, bypassing the override below that throws. For example, an
            // initial angle of 270 and ticks {0, 90} give segments at 270 and 360.
            super.drawSegment(canvas, initialOrientationAngle + tickLocation, mSweep);
        }
    }

    @Override
    void drawSegment(Canvas canvas, int orientationAngle, float sweep) {
        // Blocks single-segment drawing, so every tick must go through drawTickmarks with the
        // stored sweep.
        throw new UnsupportedOperationException("You should use drawTickmarks for this class");
    }

    static class Builder {
        private int mOrientationAngle;
        private Paint mPaint;
        private int[] mTickmarks;
        private float mSweep;
        private float mThickness;

        /**
         * Defaults are no ticks, a sweep of 5 and an orientation angle of 0.
         */
        Builder() {
            mThickness = 20f;
            mTickmarks = new int[]{};
            mSweep = 5;
        }

        Builder withOrientationAngle(int orientationAngle) {
            mOrientationAngle = orientationAngle;
            return this;
        }

        Builder withPaint(int color, float thickness, PathEffect pathEffect) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(color);
            paint.setStrokeWidth(thickness);
            paint.setPathEffect(pathEffect);
            mPaint = paint;
            mThickness = thickness;
            return this;
        }

        Builder withTickmarks(int[] tickmarks) {
            mTickmarks = tickmarks;
            return this;
        }

        Builder withSweep(float sweep) {
            mSweep = sweep;
            return this;
        }

        TickmarkPaintController build() {
            if (mPaint == null) {
                withPaint(Color.GREEN, 20, null);
            }
            return new TickmarkPaintController(mOrientationAngle, mPaint,
                    mTickmarks, mSweep);
        }
    }
}
