/*
 * Draws the ring progress bar through the base delegate, then, when the bar is not indeterminate,
 * places the SeekBar's thumb drawable on the ring. The thumb's angle comes from the bar's progress
 * ratio and the two sweep values passed to onDraw. Its distance from the center is the primary
 * ring's scaled radius minus a radial offset. The background drawable's hotspot bounds are also
 * moved to the thumb, so touch feedback follows it.
 */
package amazon.fluid.widget;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;
import android.widget.SeekBar;

class RingSeekBarDelegate extends RingProgressBarDelegate {
    /**
     * Pixels by which the thumb center is pulled inward from the primary ring's scaled radius; a
     * negative value pushes it outward.
     */
    private float mRadialThumbOffset;

    RingSeekBarDelegate(RingPaintController primaryRingController,
                        RingPaintController secondaryRingController,
                        RingPaintController tertiaryRingController,
                        RingPaintController backgroundRingController,
                        TickmarkPaintController tickmarkController,
                        int startingAngle,
                        float thumbOffset) {
        super(primaryRingController, secondaryRingController, tertiaryRingController, backgroundRingController, tickmarkController, startingAngle);
        mRadialThumbOffset = thumbOffset;
    }

    @Override
    void onDraw(ProgressBar progressBar, Canvas canvas, int progressSweep, int ringSweep) {
        super.onDraw(progressBar, canvas, progressSweep, ringSweep);
        if (!isIndeterminate()) {
            // The progress bar passed in must be a SeekBar, or this cast throws
            // ClassCastException.
            drawThumb((SeekBar) progressBar, canvas, progressSweep, ringSweep);
        }
    }

    private void drawThumb(SeekBar seekBar, Canvas canvas, int progressSweep, int ringSweep) {
        Drawable thumb = seekBar.getThumb();
        if (thumb != null) {
            // A max of zero or less gives a ratio of 0 instead of a division by zero, so the thumb
            // sits at the progressSweep angle.
            float progress = seekBar.getMax() > 0 ? (float) seekBar.getProgress() / (float) seekBar.getMax() : 0;
            float radius = mPrimaryRingController.getScaledRadius();
            final int thumbWidth = thumb.getIntrinsicWidth();
            final int thumbHeight = thumb.getIntrinsicHeight();
            final int centerX = getCenterX();
            final int centerY = getCenterY();
            // Angles are in degrees clockwise from the top of the ring: 0 puts the thumb above the
            // center and 90 puts it to the right. For example, progressSweep 90, ringSweep 270 and
            // progress 0.5 give 90 + 0.5 * 180 = 180, directly below the center.
            double radians = Math.toRadians(progressSweep + progress * (ringSweep - progressSweep));
            final double xPos = centerX + (radius - mRadialThumbOffset) * Math.sin(radians);
            final double yPos = centerY - (radius - mRadialThumbOffset) * Math.cos(radians);
            // thumb bounds are relative to its center; the canvas is translated to (xPos, yPos) below
            final int left = Math.round(-thumbWidth * 0.5f);
            final int right = Math.round(thumbWidth * 0.5f);
            final int bottom = Math.round(thumbHeight * 0.5f);
            final int top = Math.round(thumbHeight * -0.5f);
            Drawable background = seekBar.getBackground();
            if (background != null) {
                // The padding is added and the value rounded up so the hotspot lines up with the
                // thumb in the view's own coordinates.
                final int offsetX = (int) Math.ceil(xPos + seekBar.getPaddingLeft());
                final int offsetY = (int) Math.ceil(yPos + seekBar.getPaddingTop());
                background.setHotspotBounds(left + offsetX, top + offsetY, right + offsetX, bottom + offsetY);
            }
            thumb.setBounds(left, top, right, bottom);
            // Save and restore keep the translation and scale from affecting anything drawn after
            // the thumb.
            canvas.save();
            canvas.translate((float) xPos, (float) yPos);
            // near-identity scale applied before drawing the thumb
            canvas.scale(1.000001f, 1.000001f);
            thumb.draw(canvas);
            canvas.restore();
        }
    }

    public float getRadialThumbOffset() {
        return mRadialThumbOffset;
    }

    public void setRadialThumbOffset(float radialThumbOffset) {
        this.mRadialThumbOffset = radialThumbOffset;
    }
}
