package amazon.fluid.widget;

import amazon.fluid.alexa.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * A landing page version of the {@link BlendedLayersImageView}.
 * This is designed to work for the Landing Page panel.
 */
public class BlendedLayersLandingPageImageView extends BlendedLayersImageView {

    private static final int DEFAULT_SHADOW_LANDING_DRAWABLE = R.drawable.blended_layers_shadow_landing;

    public BlendedLayersLandingPageImageView(Context context, AttributeSet attrs, int defStyle, int styleRes) {
        super(context, attrs, defStyle, styleRes);
    }

    @Override
    protected Bitmap composeLayers() {
        Paint paint = new Paint();
        // Draws onto the bitmap returned by the base composition, so the shadow lands on top of
        // every layer the base class produced.
        final Bitmap canvas = super.composeLayers();
        final Canvas canvasDraw = new Canvas(canvas);
        // Draw shadow landing png to cast shadow
        drawShadowLandingLayer(canvasDraw, paint);

        return canvas;
    }

    void drawShadowLandingLayer(Canvas canvasDraw, Paint paint) {
        final Bitmap shadowDrawable = drawableToBitmap(getResources().getDrawable(DEFAULT_SHADOW_LANDING_DRAWABLE), 0, 0, this.getWidth(), this.getHeight());
        // Shadow landing drawable is scaled to three times its width and one time its height
        final int finalShadowDrawableWidth = (int) (3.0 * shadowDrawable.getWidth());
        final int finalShadowDrawableHeight = (int) (1.0 * shadowDrawable.getHeight());

        // Relocate the drawable to center of widget
        final int left = -(finalShadowDrawableWidth - getWidth()) / 2;
        final int top = -(finalShadowDrawableHeight - getHeight()) / 2;

        final Bitmap finalShadowDrawable = Bitmap.createScaledBitmap(shadowDrawable, finalShadowDrawableWidth, finalShadowDrawableHeight, true);
        canvasDraw.drawBitmap(finalShadowDrawable, left, top, paint);

        // Recycle draw bitmap resources
        shadowDrawable.recycle();
        finalShadowDrawable.recycle();
    }
}
