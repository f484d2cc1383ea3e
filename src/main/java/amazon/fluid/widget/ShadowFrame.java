/*
 * Draws a blurred drop shadow behind the frame by rendering the frame's shape into an off-screen
 * bitmap that is padded by the blur radius, then painting that bitmap offset and scaled in onDraw.
 * Styled attributes set the offsets, scale, blur, color and alpha, and can supply four press
 * animator resources that install a ShadowItemPressTouchListener. Every layout pass rebuilds the
 * bitmap, which comes from a static cache keyed by shape prefix, alpha, scale, blur and size.
 * Blur, color and alpha setters redraw the bitmap, while offset and scale setters only invalidate
 * because both are applied at draw time.
 */
package amazon.fluid.widget;

import amazon.fluid.alexa.R;
import amazon.fluid.util.BitmapDrawableCache;
import amazon.fluid.util.SettingsUtil;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

/**
 * A view that wraps a child view in order to add a drop shadow.
 * The shadow position is determined by the view position and size.
 */
public class ShadowFrame extends SpeechStatesRelativeLayout {

    private static final int DEFAULT_COLOR = Color.parseColor("#000000");

    /**
     * Static, so one cache serves every ShadowFrame; frames whose getShadowFrameKey results match
     * share one bitmap, and each of them erases and redraws it.
     */
    private static final BitmapDrawableCache BITMAP_DRAWABLE_CACHE = new BitmapDrawableCache();

    /**
     * Source rectangle for drawBitmap: left and top stay 0, while right and bottom are set to the
     * view size plus twice the blur radius, which is the bitmap size.
     */
    private final Rect mShadowBitmapRect = new Rect(0, 0, 0, 0);

    /**
     * Destination rectangle reused by onDraw so no object is allocated per frame; it is recomputed
     * from mShadowScale on every draw.
     */
    private final RectF mShadowRectF = new RectF(0, 0, 0, 0);

    /**
     * Carries the color, alpha, blur mask filter and color filter, and is used both to render the
     * shape into the bitmap and to draw that bitmap on screen.
     */
    private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Bitmap mShadowBitmap;

    private float mShadowOffsetX;

    private float mShadowOffsetY = 20f;

    private int mBlurRadius = 40;

    private float mShadowScale = 1f;

    /**
     * Key of the bitmap held in mShadowBitmap; a bitmap is fetched or created only when the
     * computed key differs from this one.
     */
    private String mBitmapDrawableKey = "";

    /**
     * -1 means unset; updateTouchListener installs the press listener only when none of the four
     * animator ids is -1.
     */
    private int mShadowPressDownAnimator = -1;

    private int mShadowPressUpAnimator = -1;

    private int mChildPressDownAnimator = -1;

    private int mChildPressUpAnimator = -1;

    /**
     * Starts from the styled attribute and can be replaced in init by the SettingsUtil value.
     */
    protected int mPerfShadowMaxSize;

    public ShadowFrame(final Context context, final AttributeSet attrs,
                       final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    public ShadowFrame(final Context context) {
        this(context, null);
    }

    public ShadowFrame(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.f_shadowFrameStyle);
    }

    public ShadowFrame(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    private void init(final Context context, final AttributeSet attrs, final int defStyleAttr,
                      final int defStyleRes) {
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ShadowFrame,
                defStyleAttr, defStyleRes);

        try {
            mShadowOffsetX = typedArray.getDimension(R.styleable.ShadowFrame_f_shadowOffsetX, 0);

            mShadowOffsetY = typedArray.getDimension(R.styleable.ShadowFrame_f_shadowOffsetY, 20);

            mShadowScale = typedArray.getFloat(R.styleable.ShadowFrame_f_shadowScale, 1);

            // getDimensionPixelOffset truncates to whole pixels; a result of 0 or less throws
            // before any bitmap is built, matching setShadowBlurRadius.
            mBlurRadius = typedArray.getDimensionPixelOffset(R.styleable.ShadowFrame_f_shadowBlurRadius, 40);
            if (mBlurRadius <= 0) {
                throw new IllegalArgumentException("shadowBlurRadius must be > 0");
            }
            mShadowPaint.setColor(typedArray.getColor(R.styleable.ShadowFrame_f_shadowColor, DEFAULT_COLOR));

            final float alpha = typedArray.getFloat(R.styleable.ShadowFrame_f_shadowAlpha, 1);
            // Maps 0..1 onto the paint's 0..255 range, e.g. 0.5 rounds 127.5 to 128, so
            // getShadowAlpha later reports about 0.502.
            mShadowPaint.setAlpha(Math.round(alpha * 255));

            mPerfShadowMaxSize = typedArray.getInteger(R.styleable.ShadowFrame_f_shadowMaxSize, 0);
            // SettingsUtil.get receives -1 as its default, and only a returned value of zero or
            // more overrides the styled max size.
            int propShadowMaxSize = SettingsUtil.get("persist.fluid.shadow.max_size", -1,
                new SettingsUtil.IParser<Integer>() {
                    @Override
                    public Integer parse(final String value) {
                        return Integer.parseInt(value);
                    }
                });
            if (propShadowMaxSize >= 0) {
                mPerfShadowMaxSize = propShadowMaxSize;
            }

            // When enabled, each missing animator attribute falls back to a built-in resource, so
            // all four ids are set and the listener is installed; when disabled, the ids stay -1
            // and no listener is set here.
            if (typedArray.getBoolean(R.styleable.ShadowFrame_f_enablePressAnimation, true)) {
                mShadowPressDownAnimator = typedArray.getResourceId(R.styleable.ShadowFrame_f_shadowPressDownAnimator,
                    R.animator.f_horizontal_list_shadow_press_down);

                mShadowPressUpAnimator = typedArray.getResourceId(R.styleable.ShadowFrame_f_shadowPressUpAnimator,
                    R.animator.f_horizontal_list_shadow_press_up);

                mChildPressDownAnimator = typedArray.getResourceId(R.styleable.ShadowFrame_f_childPressDownAnimator,
                    R.animator.f_horizontal_list_image_press_down);

                mChildPressUpAnimator = typedArray.getResourceId(R.styleable.ShadowFrame_f_childPressUpAnimator,
                    R.animator.f_horizontal_list_image_press_up);

                updateTouchListener();
            }
        } finally {
            // Recycling in finally returns the TypedArray even when the blur-radius check throws.
            typedArray.recycle();
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Runs after every layout, so the shadow bitmap is rebuilt on each layout pass and not
        // only when the size changes.
        init();
    }

    private void init() {

        // A ViewGroup skips onDraw by default, and clearing this flag lets onDraw paint the
        // shadow.
        setWillNotDraw(false);
        setClipChildren(false);
        setClipToPadding(false);

        invalidateShadowBitmap();
    }

    /**
     * Sizes the bitmap to the view plus one blur radius of margin on each side, takes it from the
     * cache or creates and caches it when the key changes, then clears it and redraws the shape.
     * For example, a 200x100 view with blur 40 gives a 280x180 bitmap.
     */
    public final void invalidateShadowBitmap() {
        mShadowBitmapRect.right = getWidth() + mBlurRadius * 2;
        mShadowBitmapRect.bottom = getHeight() + mBlurRadius * 2;

        String key = getShadowFrameKey();

        // An unchanged key skips the lookup and allocation, but the bitmap is still erased and
        // redrawn below.
        if (!mBitmapDrawableKey.equals(key)) {
            mBitmapDrawableKey = key;

            final BitmapDrawable bitmapDrawable = BITMAP_DRAWABLE_CACHE.getBitmapFromMemCache(mBitmapDrawableKey);
            if (bitmapDrawable != null) {
                mShadowBitmap = bitmapDrawable.getBitmap();
            } else {
                // Registered in the shared cache right away, so other frames with the same key
                // reuse this bitmap.
                mShadowBitmap = Bitmap.createBitmap(mShadowBitmapRect.width(),
                        mShadowBitmapRect.height(), Bitmap.Config.ARGB_8888);
                BITMAP_DRAWABLE_CACHE.addBitmapToMemoryCache(mBitmapDrawableKey,
                        new BitmapDrawable(getResources(), mShadowBitmap));
            }
        }

        // Clearing to transparent is needed because a cached bitmap may already hold an earlier
        // drawing.
        mShadowBitmap.eraseColor(0);
        final Canvas shadowCanvas = new Canvas(mShadowBitmap);

        // When drawing into the bitmap, we move the canvas by blurRadius units to the right/down
        // so that the blur doesn't get clipped along the edges.
        shadowCanvas.translate(mBlurRadius, mBlurRadius);
        // Both filters are rebuilt on each call so they pick up the current blur radius and paint
        // color.
        mShadowPaint.setMaskFilter(new BlurMaskFilter(mBlurRadius, BlurMaskFilter.Blur.NORMAL));
        mShadowPaint.setColorFilter(new PorterDuffColorFilter(mShadowPaint.getColor(), PorterDuff.Mode.DST_IN));
        drawShadowShape(shadowCanvas, new RectF(0, 0, getWidth(), getHeight()), mShadowPaint);

        invalidate();
    }

    /**
     * Skips the > 0 check and does not rebuild the bitmap; onDraw's translation uses the new
     * radius at once, while the bitmap keeps its old size until the next invalidateShadowBitmap.
     */
    void setBlurRadius(final int blurRadius) {
        mBlurRadius = blurRadius;
    }

    Bitmap getShadowBitmap() {
        return mShadowBitmap;
    }

    public void setShadowBlurRadius(final int blurRadius) {
        // Equal values return early, so the > 0 check runs only for a changed radius.
        if (blurRadius != mBlurRadius) {
            if (blurRadius <= 0) {
                throw new IllegalArgumentException("radius must be > 0");
            }
            mBlurRadius = blurRadius;
            invalidateShadowBitmap();
        }
    }

    public void setShadowColor(final int color) {
        if (color != mShadowPaint.getColor()) {
            mShadowPaint.setColor(color);
            invalidateShadowBitmap();
        }
    }

    /**
     * Values within 0.01 count as equal, e.g. 0.505 after 0.5 is ignored.
     */
    private boolean notSameFloat(final float a, final float b) {
        return Math.abs(a - b) > 0.01f;
    }

    @Override
    public void setAlpha(final float alpha) {
        // The view's alpha is copied to the shadow paint as well, so the shadow fades along with
        // the content.
        if (notSameFloat(alpha, getAlpha())) {
            super.setAlpha(alpha);
            setShadowAlpha(alpha);
        }
    }

    public void setShadowAlpha(final float alpha) {
        // Compared with the alpha read back from the paint, which is stored in 1/255 steps.
        if (notSameFloat(alpha, getShadowAlpha())) {
            mShadowPaint.setAlpha(Math.round(alpha * 255));
            invalidateShadowBitmap();
        }
    }

    public float getShadowAlpha() {
        return (float) mShadowPaint.getAlpha() / 255;
    }

    /**
     * Override this method to draw a different shadow shape than the default rectangle
     */
    protected void drawShadowShape(final Canvas canvas, final RectF drawingArea, final Paint shadowPaint) {
        canvas.drawRect(drawingArea, shadowPaint);
    }

    @Override
    protected void onDraw(final Canvas canvas) {

        // The bitmap is null until the first layout, so nothing is drawn before then.
        if (mShadowBitmap != null) {
            canvas.save();

            // Shifting back by the blur radius lines the padded bitmap up with the view's own
            // bounds before the offsets apply; for example, blur 40 with offset Y 20 gives a net
            // vertical shift of -20.
            canvas.translate(-mBlurRadius + mShadowOffsetX, -mBlurRadius + mShadowOffsetY);

            // Concat the canvas with the ShadowFrame's transform matrix.  This causes us to draw in the correct
            // coordinates when the frame is scaled
            canvas.concat(getMatrix());

            // Set the shadow's bounds based on the scaling factor
            mShadowRectF.left = (1.0f - mShadowScale) / 2 * mShadowBitmap.getWidth();
            // With scale 0.8 on a 280-wide bitmap, left is 0.1 × 280 = 28 and right is 252, a
            // 224-wide shadow centered in place; a scale above 1 makes left negative and enlarges
            // the shadow.
            mShadowRectF.top = (1.0f - mShadowScale) / 2 * mShadowBitmap.getHeight();
            mShadowRectF.right = mShadowBitmap.getWidth() - mShadowRectF.left;
            mShadowRectF.bottom = mShadowBitmap.getHeight() - mShadowRectF.top;

            // Draw the scaled shadow bitmap
            canvas.drawBitmap(mShadowBitmap, mShadowBitmapRect, mShadowRectF, mShadowPaint);

            // Restoring undoes the translate and concat, so later drawing on this canvas is
            // unaffected.
            canvas.restore();
        }
    }

    public void setShadowOffsetX(final float shadowOffsetX) {
        // Offsets apply only at draw time, so invalidate is enough and the bitmap is not rebuilt.
        if (notSameFloat(shadowOffsetX, this.mShadowOffsetX)) {
            this.mShadowOffsetX = shadowOffsetX;
            invalidate();
        }
    }

    public float getShadowOffsetX() {
        return mShadowOffsetX;
    }

    public void setShadowOffsetY(final float shadowOffsetY) {
        if (notSameFloat(shadowOffsetY, this.mShadowOffsetY)) {
            this.mShadowOffsetY = shadowOffsetY;
            invalidate();
        }
    }

    public float getShadowOffsetY() {
        return mShadowOffsetY;
    }

    public void setShadowScale(final float shadowScale) {
        if (notSameFloat(shadowScale, this.mShadowScale)) {
            this.mShadowScale = shadowScale;
            // Scale applies only at draw time but is part of the cache key, so the next layout may
            // switch this frame to a different cached bitmap.
            invalidate();
        }
    }

    public float getShadowScale() {
        return mShadowScale;
    }

    /**
     * Ignores elevation, so that it does not add a second shadow to the one drawn by this frame.
     */
    @Override
    public final void setElevation(final float elevation) {}

    @Override
    public float getTranslationZ() {
        // Reports the vertical shadow offset as the Z translation, while setTranslationZ ignores
        // writes.
        return mShadowOffsetY;
    }

    /**
     * Ignores TranslationZ for the same reason as setElevation
     */
    @Override
    public final void setTranslationZ(final float translationZ) {}

    public void setShadowPressDownAnimator(final int shadowPressDownAnimator) {
        mShadowPressDownAnimator = shadowPressDownAnimator;
        updateTouchListener();
    }

    public void setShadowPressUpAnimator(final int shadowPressUpAnimator) {
        mShadowPressUpAnimator = shadowPressUpAnimator;
        updateTouchListener();
    }

    public void setChildPressDownAnimator(final int childPressDownAnimator) {
        mChildPressDownAnimator = childPressDownAnimator;
        updateTouchListener();
    }

    public void setChildPressUpAnimator(final int childPressUpAnimator) {
        mChildPressUpAnimator = childPressUpAnimator;
        updateTouchListener();
    }

    /**
     * Installs a new listener each time all four ids are set, replacing the earlier one; until
     * then, whatever listener the view had stays in place.
     */
    private void updateTouchListener() {
        if (mShadowPressDownAnimator != -1 && mShadowPressUpAnimator != -1 && mChildPressDownAnimator != -1
                && mChildPressUpAnimator != -1) {
            setOnTouchListener(new ShadowItemPressTouchListener(this, mShadowPressDownAnimator, mShadowPressUpAnimator,
                mChildPressDownAnimator, mChildPressUpAnimator));
        }
    }

    /**
     * Casting to int truncates, so alpha 0.502, scale 1, blur 40 and a 100x200 view give
     * "RECT_A5S10B40H100W200", and alphas 0.52 and 0.58 both map to A5.
     */
    private String getShadowFrameKey(){
        return getShadowClassKey() +
                "A" + (int)(getShadowAlpha() * 10) +
                "S" + (int)(mShadowScale * 10) +
                "B" + mBlurRadius + "H" +
                getHeight() + "W" +
                getWidth();
    }

    protected String getShadowClassKey(){
        // Prefix that separates shapes in the shared cache, so a subclass that draws another shape
        // and returns its own prefix does not reuse rectangle bitmaps.
        return "RECT_";
    }
}
