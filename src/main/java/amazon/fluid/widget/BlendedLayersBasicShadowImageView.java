package amazon.fluid.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

/**
 * Blended layers image view with a plain drawn shadow: the lower half of the composed layers
 * darkens towards the bottom edge, so text over it stays readable.
 */
public class BlendedLayersBasicShadowImageView extends BlendedLayersImageView {

    /**
     * Black at alpha 160 of 255, about 63% opaque at the bottom edge.
     */
    private static final int SHADOW_COLOR = Color.argb(160, 0, 0, 0);

    public BlendedLayersBasicShadowImageView(Context context, AttributeSet attrs, int defStyle, int styleRes) {
        super(context, attrs, defStyle, styleRes);
    }

    @Override
    protected Bitmap composeLayers() {
        // The gradient is drawn in place on the bitmap that the base class creates as a new,
        // mutable bitmap.
        final Bitmap layers = super.composeLayers();
        final int height = layers.getHeight();
        final Paint paint = new Paint();
        // The gradient runs from clear at mid-height to SHADOW_COLOR at the bottom. For example, a
        // 200 px tall view darkens rows 100 to 200.
        paint.setShader(new LinearGradient(0, height / 2f, 0, height,
                Color.TRANSPARENT, SHADOW_COLOR, Shader.TileMode.CLAMP));
        new Canvas(layers).drawRect(0, height / 2f, layers.getWidth(), height, paint);
        return layers;
    }
}
