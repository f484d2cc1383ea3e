/*
 * Turns a stock horizontal seek bar into a vertical one by giving the superclass swapped
 * dimensions. Measure and size callbacks swap width and height, so the parent class lays out its
 * track along the view's height. onDraw rotates the canvas so that drawing appears upright. Touch
 * and key handling map vertical input onto progress. On Lollipop and later, every progress change
 * and every draw also moves the background's ripple hotspot to the thumb position.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {
    /**
     * True only while onDraw re-runs the size logic, so that drawable invalidations raised by that
     * relayout are dropped instead of scheduling another draw.
     */
    private boolean mBlockDrawableInvalidates;

    public VerticalSeekBar(Context context) {
        this(context, null);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void invalidateDrawable(Drawable d) {
        if (!mBlockDrawableInvalidates) {
            super.invalidateDrawable(d);
        }
    }

    //overridden to allow us to block invalidates in same thread, to prevent ripple behaviour from affecting it
    @Override
    public void onDraw(Canvas c) {
        int width = getWidth();
        int height = getHeight();

        try {
            mBlockDrawableInvalidates = true;
            // Re-applies the current size on every draw so the superclass recomputes track and
            // thumb bounds in its swapped coordinate system.
            onSizeChanged(width, height, width, height);
            updateRippleBounds();
        } finally {
            mBlockDrawableInvalidates = false;
        }

        // Rotating by -90 and then shifting by -height maps a superclass point (x, y) to (y,
        // height - x). Progress 0 at x = 0 therefore lands at the bottom, and full progress lands
        // at the top.
        c.rotate(-90);
        c.translate(-height, 0);
        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                // FALLTHROUGH
            case MotionEvent.ACTION_MOVE:
                // Inverts Y so that the top means max. For example, with max 100, height 400 and y
                // 100, progress is 100 - 25 = 75. A touch outside the view gives a value below 0
                // or above max, which is passed on as is.
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // do same as on drag complete
                setPressed(false);
                break;
        }

        // Every event is consumed while enabled, including actions not handled above.
        return true;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);

        // Keeps the ripple hotspot following the thumb for touch, key and programmatic changes
        // alike.
        updateRippleBounds();
    }

    private void updateRippleBounds() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int width = getWidth();
            int height = getHeight();

            // The ripple is a circle as wide as the view, centred on the thumb's vertical
            // position.
            float radius = width/2.0f;
            int vPaddingWidth = getPaddingRight() + getPaddingLeft();
            // Left and right padding are subtracted because the superclass treats them as the ends
            // of its track, and after rotation that track runs vertically.
            float vRange = height - vPaddingWidth;

            Drawable background = getBackground();
            if (background != null) {
                // For example, with height 400, padding 20 + 20, progress 25 of 100 and width 40:
                // vRange is 360, top is 360 - 90 + 20 = 290, and the hotspot spans y 270 to 310.
                float top = vRange - (((float) getProgress() / getMax()) * vRange) + getPaddingRight();
                background.setHotspotBounds(0, (int) (top - radius), width, (int) (top + radius));
            }
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures as if horizontal, so its width constraint is our height
        // constraint; the result is swapped back before being stored.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Forwards the sizes swapped so that the superclass sees the vertical extent as its width.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    // Moves the progress by a tenth of the range on DPAD up/down.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int progress = getProgress();
        boolean increase = (keyCode == KeyEvent.KEYCODE_DPAD_UP);
        boolean decrease = (keyCode == KeyEvent.KEYCODE_DPAD_DOWN);

        // Keys other than DPAD up and down are rejected without calling the superclass, as are
        // moves already at the limit in that direction.
        if(!isEnabled() || (decrease && progress == 0) || (increase && progress == getMax()) ||
                (!increase && !decrease)) {
            return false;
        } else {
            // Integer division: with max below 10 the step is 0, and the key is still reported as
            // handled.
            int step = getMax() / 10;

            if(decrease) {
                step *= -1;
            }

            // The result is not bounded here. For example, progress 95 with max 100 and up gives
            // 105.
            progress += step;

            setProgress(progress);

            return true;
        }
    }
}
