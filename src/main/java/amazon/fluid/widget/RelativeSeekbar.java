/*
 * A seek bar that paints a small bitmap tick mark at its horizontal middle, after the normal seek
 * bar drawing. Both constructors call init, which decodes and scales the bitmap once and builds a
 * paint whose filter recolors the tick to the theme's colorControlNormal; onDraw reuses both on
 * every frame.
 */
package amazon.fluid.widget;

import amazon.fluid.alexa.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

/**
 * {@link android.widget.SeekBar} that places a tick mark in the middle of the
 * seekable range.
 *
 */
public class RelativeSeekbar extends SeekBar {
    private Bitmap mTickMark;
    private Paint mPaint;

    public RelativeSeekbar(Context context) {
        super(context);
        init(context, null);
    }

    public RelativeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mTickMark = BitmapFactory.decodeResource(getResources(),
                R.drawable.f_slider_tickmark);

        // Scaling once here keeps onDraw to a plain bitmap draw; the field now holds the scaled
        // copy.
        mTickMark = Bitmap.createScaledBitmap(mTickMark,
                getResources().getDimensionPixelSize(R.dimen.f_slider_tickmark_width),
                getResources().getDimensionPixelSize(R.dimen.f_slider_tickmark_height),
                false);

        TypedValue value = new TypedValue();
        // Passing true resolves references, so value.data holds the final color value.
        getContext().getTheme().resolveAttribute(R.attr.colorControlNormal, value, true);
        int color = value.data;

        mPaint = new Paint();
        // SRC_IN keeps the tick's alpha shape but fills its pixels with the theme color.
        mPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The bitmap's left edge, not its centre, lands at width / 2. For example, width 400,
        // height 40 and tick height 10 put its top-left corner at (200, 15).
        int currentWidth = getMeasuredWidth();
        int currentHeight = getMeasuredHeight();

        // Draw the tick mark at the horizontal middle, vertically centered
        canvas.drawBitmap(mTickMark,
                currentWidth / 2,
                currentHeight / 2 -
                        getResources().getDimensionPixelSize(R.dimen.f_slider_tickmark_height) / 2,
                mPaint);
    }
}
