package amazon.fluid.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Shadow frame whose shadow takes the shape of the bitmap shown by its first image child, so a
 * cut-out image casts a cut-out shadow. Without such a bitmap the shadow is the frame's rectangle.
 */
public class BitmapShadowFrame extends ShadowFrame {

    public BitmapShadowFrame(Context context, AttributeSet attrs, int defStyle, int styleRes) {
        super(context, attrs, defStyle, styleRes);
    }

    @Override
    protected void drawShadowShape(Canvas canvas, RectF borders, Paint paint) {
        // This must find the same bitmap as getShadowClassKey, or a shadow cached under one key
        // would be drawn in another shape.
        final Bitmap bitmap = findChildBitmap();
        if (bitmap == null) {
            super.drawShadowShape(canvas, borders, paint);
            return;
        }
        // Only the alpha of the bitmap matters: the paint gives the shadow colour.
        final Bitmap alpha = bitmap.extractAlpha();
        // A null source with a destination rectangle stretches the bitmap to the borders, so its
        // aspect ratio is not kept.
        canvas.drawBitmap(alpha, null, borders, paint);
        // The alpha copy is already drawn and is used nowhere else, so it is freed at once.
        alpha.recycle();
    }

    @Override
    protected String getShadowClassKey() {
        // This must match the bitmap that drawShadowShape uses.
        final Bitmap bitmap = findChildBitmap();
        // Shadows are shared by key, so frames showing different bitmaps must not share one.
        return bitmap == null ? "BITMAP_" : "BITMAP_" + System.identityHashCode(bitmap);
    }

    /**
     * Returns the bitmap of the first image child whose drawable is a BitmapDrawable. Image
     * children with other drawables are skipped, and the result is null when none match.
     */
    private Bitmap findChildBitmap() {
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child instanceof ImageView) {
                final Drawable drawable = ((ImageView) child).getDrawable();
                if (drawable instanceof BitmapDrawable) {
                    return ((BitmapDrawable) drawable).getBitmap();
                }
            }
        }
        return null;
    }
}
