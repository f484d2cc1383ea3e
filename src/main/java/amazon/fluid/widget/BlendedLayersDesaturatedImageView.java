/*
 * Turns the composed layers from the parent view into a greyscale copy, keeping each pixel's
 * alpha.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Blended layers image view shown in greys: the composed layers lose their colour saturation.
 */
public class BlendedLayersDesaturatedImageView extends BlendedLayersImageView {

    public BlendedLayersDesaturatedImageView(Context context, AttributeSet attrs, int defStyle, int styleRes) {
        super(context, attrs, defStyle, styleRes);
    }

    @Override
    protected Bitmap composeLayers() {
        final Bitmap layers = super.composeLayers();
        final Bitmap grey = Bitmap.createBitmap(layers.getWidth(), layers.getHeight(), Bitmap.Config.ARGB_8888);
        final ColorMatrix matrix = new ColorMatrix();
        // A saturation of 0 maps every colour to its grey value.
        matrix.setSaturation(0f);
        final Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(grey).drawBitmap(layers, 0, 0, paint);
        // The parent's bitmap is no longer used once copied, so only the grey bitmap lives on as
        // the view's composed image.
        layers.recycle();
        return grey;
    }
}
