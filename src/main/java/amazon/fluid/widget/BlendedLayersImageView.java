package amazon.fluid.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that shows a stack of layers, bottom to top: a base colour, an illustration bitmap
 * scaled to cover the view, a shadow layer and a noise layer, each of the last two drawn with its
 * own alpha. The layers are composed into one bitmap that is redrawn only when a layer changes.
 */
public class BlendedLayersImageView extends ImageView {

    private static final long FADE_IN_DURATION_MS = 300;

    private int mBaseLayerColor;
    private Bitmap mIllustration;
    private int mShadowLayerResId;
    private int mNoiseLayerResId;
    private float mShadowLayerAlpha = 1f;
    private float mNoiseLayerAlpha = 1f;
    private boolean mFadeInView;

    /**
     * This caches the composed layers. mDirty forces a rebuild on the next draw after any change
     * to a layer or to the size.
     */
    private Bitmap mComposed;
    private boolean mDirty = true;

    public BlendedLayersImageView(Context context, AttributeSet attrs, int defStyle, int styleRes) {
        super(context, attrs, defStyle, styleRes);
    }

    public void setBaseLayerColor(int color) {
        mBaseLayerColor = color;
        layersChanged();
    }

    public void setIllustrationBitmap(int resId) {
        // A resId of 0 clears the illustration. Any other id is rendered once at the drawable's
        // intrinsic size.
        setIllustrationBitmap(resId == 0 ? null
                : drawableToBitmap(getResources().getDrawable(resId), 0, 0, 0, 0));
    }

    public void setIllustrationBitmap(Bitmap bitmap) {
        mIllustration = bitmap;
        layersChanged();
        if (mFadeInView && bitmap != null) {
            // The view fades in from transparent each time a non-null illustration is set, even
            // when one was already shown.
            ObjectAnimator.ofFloat(this, ALPHA, 0f, 1f).setDuration(FADE_IN_DURATION_MS).start();
        }
    }

    public void setShadowLayerBitmap(int resId) {
        mShadowLayerResId = resId;
        layersChanged();
    }

    public void setNoiseLayerBitmap(int resId) {
        mNoiseLayerResId = resId;
        layersChanged();
    }

    public void setShadowLayerAlpha(float alpha) {
        mShadowLayerAlpha = alpha;
        layersChanged();
    }

    public void setNoiseLayerAlpha(float alpha) {
        mNoiseLayerAlpha = alpha;
        layersChanged();
    }

    /**
     * @param fadeInView whether a new illustration fades the view in.
     */
    public void setFadeInView(boolean fadeInView) {
        mFadeInView = fadeInView;
    }

    private void layersChanged() {
        mDirty = true;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The cached bitmap still has the old size, so it is rebuilt on the next draw.
        mDirty = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing is skipped before layout, because a bitmap with a zero width or height cannot be
        // created.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        if (mDirty || mComposed == null) {
            if (mComposed != null) {
                // The old composite is freed before a new one is made, so two full-size bitmaps
                // are not held at once.
                mComposed.recycle();
            }
            mComposed = composeLayers();
            mDirty = false;
        }
        canvas.drawBitmap(mComposed, 0, 0, null);
    }

    /**
     * Draws all layers into a new bitmap the size of the view.
     */
    protected Bitmap composeLayers() {
        final int width = getWidth();
        final int height = getHeight();
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // Filtering smooths the scaled illustration.
        final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        canvas.drawColor(mBaseLayerColor);
        // A recycled illustration is skipped, because drawing it would throw.
        if (mIllustration != null && !mIllustration.isRecycled()) {
            canvas.drawBitmap(mIllustration, centerCropSource(mIllustration, width, height),
                    new Rect(0, 0, width, height), paint);
        }
        drawResourceLayer(canvas, paint, mShadowLayerResId, mShadowLayerAlpha);
        drawResourceLayer(canvas, paint, mNoiseLayerResId, mNoiseLayerAlpha);
        return bitmap;
    }

    private void drawResourceLayer(Canvas canvas, Paint paint, int resId, float alpha) {
        if (resId == 0) {
            return;
        }
        // Each resource layer is rendered anew on every compose and stretched to the full view
        // size.
        final Bitmap layer = drawableToBitmap(getResources().getDrawable(resId), 0, 0,
                canvas.getWidth(), canvas.getHeight());
        // Alpha in 0..1 maps to 0..255; for example, 0.5 gives 128.
        paint.setAlpha(Math.round(alpha * 255));
        canvas.drawBitmap(layer, 0, 0, paint);
        // The alpha is reset so the shared paint does not carry this layer's alpha into the next
        // layer.
        paint.setAlpha(255);
        layer.recycle();
    }

    /**
     * The part of the source that covers a width x height area when scaled, centred.
     */
    private static Rect centerCropSource(Bitmap source, int width, int height) {
        // The larger ratio makes the scaled source cover both sides; the other side overflows and
        // is cropped. For example, a 400x200 source in a 100x100 view gives scale 0.5, a 200x200
        // source area and the rectangle (100, 0, 300, 200).
        final float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        final int srcWidth = Math.round(width / scale);
        final int srcHeight = Math.round(height / scale);
        final int left = (source.getWidth() - srcWidth) / 2;
        final int top = (source.getHeight() - srcHeight) / 2;
        return new Rect(left, top, left + srcWidth, top + srcHeight);
    }

    /**
     * Renders a drawable into a new width x height bitmap, with the drawable's bounds starting at
     * left, top. A size of 0 takes the drawable's intrinsic size (at least 1 pixel).
     */
    static Bitmap drawableToBitmap(Drawable drawable, int left, int top, int width, int height) {
        // A drawable with no intrinsic size reports -1, so the size is raised to at least 1 pixel.
        if (width <= 0) {
            width = Math.max(1, drawable.getIntrinsicWidth());
        }
        if (height <= 0) {
            height = Math.max(1, drawable.getIntrinsicHeight());
        }
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // The bounds are offset by left and top while the bitmap starts at 0, so a positive offset
        // shifts the drawing and cuts off its far edges.
        drawable.setBounds(left, top, left + width, top + height);
        drawable.draw(canvas);
        return bitmap;
    }
}
