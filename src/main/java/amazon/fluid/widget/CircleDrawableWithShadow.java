/*
 * Draws a round button face over a soft radial shadow and tints the face from the drawable's state
 * set: enabled, pressed, hovered and focused. The constructor reads the shadow, tint and
 * disabled-alpha values from resources once. A change of bounds or shadow padding marks the
 * geometry dirty, and the next draw rebuilds the inset button rectangle and the shadow path before
 * painting. Each draw paints the shadow if enabled, then the face (a custom background clipped to
 * a circle, or a plain filled circle), then a focus ring if focused. setState forwards the new
 * state to any custom background and invalidates, so the next draw reads the current flags.
 */
package amazon.fluid.widget;

import amazon.fluid.R;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * An extension of {@link Drawable} that provides a circular shadow
 * and the ability for customized circular background using a {@link Drawable}.
 */
class CircleDrawableWithShadow extends Drawable {

    private final int mShadowStartColor;
    private final int mShadowEndColor;
    private final int mPressedDarkenColor;
    private final int mHoverDarkenColor;
    private final int mPressedLightenColor;
    private final int mHoverLightenColor;
    private final int mDisabledAlpha;
    private Paint mPaint;
    private Path mClipPath;
    /**
     * Drawable bounds inset by the shadow padding on every side; the button circle is drawn inside
     * it, and it is rebuilt in draw only while mDirty is set.
     */
    private final RectF mButtonBounds;
    private Drawable mCustomBackground;
    private Paint mFocusPaint;
    private float mRadius;
    private float mShadowPadding;
    /**
     * Starts true so the first draw builds mButtonBounds and the shadow path; onBoundsChange and
     * setShadowPadding set it again.
     */
    private boolean mDirty = true;

    private Paint mShadowPaint;
    private Path mCircularShadowPath;
    /**
     * The shadow radius related to the button shadow radius
     */
    private float mShadowSize;

    public CircleDrawableWithShadow(Resources res, int color, float radius, float padding) {
        this.mShadowStartColor = res.getColor(R.color.f_fab_shadow_start_color);
        this.mShadowEndColor = res.getColor(R.color.f_fab_shadow_end_color);
        this.mPressedDarkenColor = res.getColor(R.color.f_fab_pressed_darken);
        this.mHoverDarkenColor = res.getColor(R.color.f_fab_hover_darken);
        this.mPressedLightenColor = res.getColor(R.color.f_fab_pressed_lighten);
        this.mHoverLightenColor = res.getColor(R.color.f_fab_hover_lighten);
        this.mDisabledAlpha = res.getInteger(R.integer.f_fab_disabled_alpha);
        // setShadowPadding acts only when the value differs from the field's default of 0, so a
        // padding of 0 leaves mShadowSize at 0 as well.
        setShadowPadding(padding);
        setRadius(radius);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.DITHER_FLAG);
        mPaint.setColor(color);

        mClipPath = new Path();

        mFocusPaint = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.DITHER_FLAG);
        mFocusPaint.setColor(res.getColor(R.color.f_fab_focus_outline));
        mFocusPaint.setStrokeWidth(res.getDimensionPixelSize(R.dimen.f_fab_focus_stroke_width));
        mFocusPaint.setStyle(Paint.Style.STROKE);

        mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.DITHER_FLAG);

        mShadowPaint.setStyle(Paint.Style.FILL);
        mShadowPaint.setDither(true);

        mButtonBounds = new RectF();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        mDirty = true;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    public void setCustomBackground(Drawable drawable) {
        mCustomBackground = drawable;
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void setRadius(float radius) {
        mRadius = radius;
    }

    public void setShadowPadding(float shadowPadding) {
        if (shadowPadding != mShadowPadding) {
            mShadowPadding = shadowPadding;
            // The shadow circle's extra radius is 70% of the padding; a padding of 10 gives 7, and
            // draw then shifts the shadow down by 10 - 7 = 3 pixels.
            mShadowSize = shadowPadding * 0.7f;
            mDirty = true;
            invalidateSelf();
        }
    }

    float getMinWidth() {
        // Room for the circle's diameter plus padding on both sides; a radius of 28 and a padding
        // of 10 need 2 * (28 + 10) = 76 pixels.
        return 2 * (mRadius + mShadowPadding);
    }

    float getMinHeight() {
        return 2 * (mRadius + mShadowPadding);
    }

    @Override
    public void draw(Canvas canvas) {
        // Reduces the state set to four flags; any state that is absent stays false, so a drawable
        // with no state at all draws as disabled.
        int[] states = getState();
        boolean enabled = false;
        boolean pressed = false;
        boolean hovered = false;
        boolean focused = false;
        for (int i = 0; i < states.length; i++) {
            switch (states[i]) {
                case android.R.attr.state_focused:
                    focused = true;
                    break;
                case android.R.attr.state_enabled:
                    enabled = true;
                    break;
                case android.R.attr.state_pressed:
                    pressed = true;
                    break;
                case android.R.attr.state_hovered:
                    hovered = true;
                    break;
                default:
                    break;
            }
        }
        final Rect bounds = getBounds();

        // Geometry is recomputed only after a bounds or padding change, not on every frame.
        if (mDirty) {
            mButtonBounds.set(bounds.left + mShadowPadding,
                    bounds.top + mShadowPadding,
                    bounds.right - mShadowPadding,
                    bounds.bottom - mShadowPadding);
            buildCircularShadow(bounds);
            mDirty = false;
        }

        final int count = canvas.save();
        if (enabled) {
            // Draw the shadow
            canvas.translate(0, mShadowPadding - mShadowSize);
            canvas.drawPath(mCircularShadowPath, mShadowPaint);
            // Undoes the shadow offset so the face is not shifted; count still names the outer
            // level, so the final restoreToCount unwinds this second save as well.
            canvas.restoreToCount(count);
            canvas.save();
        }

        // Draw the button.
        final boolean isDark = !FloatingActionButtonColorUtility.isBrightColored(mPaint.getColor());
        final PorterDuff.Mode filterMode;
        if (isDark) {
            filterMode = PorterDuff.Mode.LIGHTEN;
        } else {
            filterMode = PorterDuff.Mode.DARKEN;
        }

        // Cleared on every draw so a pressed or hover filter, or the disabled alpha, left by an
        // earlier state does not carry into this one.
        mPaint.setColorFilter(null);
        mPaint.setAlpha(255);
        // Disabled takes precedence over pressed, and pressed over hovered; focus only adds a ring
        // and never changes the tint.
        if (!enabled) {
            mPaint.setAlpha(mDisabledAlpha);
        } else if (pressed) {
            mPaint.setColorFilter(new PorterDuffColorFilter(isDark ? mPressedLightenColor : mPressedDarkenColor, filterMode));
        } else if (hovered) {
            mPaint.setColorFilter(new PorterDuffColorFilter(isDark ? mHoverLightenColor : mHoverDarkenColor, filterMode));
        }

        if (mCustomBackground != null) {
            // The clip circle takes its radius from the width alone, so the custom background is
            // cut to a circle even when its own bounds are rectangular.
            mClipPath.reset();
            mClipPath.addCircle(mButtonBounds.centerX(), mButtonBounds.centerY(), mButtonBounds.width() / 2f, Path.Direction.CW);
            canvas.clipPath(mClipPath);

            mCustomBackground.setBounds((int) mButtonBounds.left,
                    (int) mButtonBounds.top,
                    (int) mButtonBounds.right,
                    (int) mButtonBounds.bottom);
            mCustomBackground.draw(canvas);
        } else {
            canvas.drawCircle((mButtonBounds.left + mButtonBounds.right) / 2,
                    (mButtonBounds.top + mButtonBounds.bottom) / 2,
                    mButtonBounds.width() / 2, mPaint);
        }

        if (focused) {
            // The stroked focus ring uses the same center and radius as the face, so it lies on
            // the button's edge.
            canvas.drawCircle((mButtonBounds.left + mButtonBounds.right) / 2,
                    (mButtonBounds.top + mButtonBounds.bottom) / 2,
                    mButtonBounds.width() / 2, mFocusPaint);
        }
        canvas.restoreToCount(count);
    }

    @Override
    public boolean setState(final int[] stateSet) {
        boolean ret = super.setState(stateSet);
        if (mCustomBackground != null) {
            // Keeps the custom background's state in step, because draw renders it directly and
            // never calls setState on it.
            mCustomBackground.setState(stateSet);
        }
        invalidateSelf();

        return ret;
    }

    private void buildCircularShadow(Rect bounds) {
        if (mCircularShadowPath == null) {
            mCircularShadowPath = new Path();
        } else {
            mCircularShadowPath.reset();
        }

        // Coordinates are relative to the bounds, not offset by bounds.left or bounds.top; for 76
        // x 80 bounds the circle centers at (38, 42) with radius 38, touching the bottom edge.
        mCircularShadowPath.addCircle(bounds.width() / 2, bounds.height() - bounds.width() / 2, bounds.width() / 2, Path.Direction.CW);
        mCircularShadowPath.close();

        final float frameRadius = mButtonBounds.width() / 2f;
        // Prevents a zero or negative gradient radius, which RadialGradient does not accept, and a
        // division by zero in the next line.
        if (mShadowSize + frameRadius > 0) {
            // Fraction of the gradient radius that stays solid; with a frame radius of 28 and a
            // shadow size of 7 it is 0.9 * 28 / 35 = 0.72, so the color holds to about 25 pixels
            // and fades out by 35.
            final float shaderValueIntersection = 0.9f * frameRadius / (mShadowSize + frameRadius);

            // Set the shadow paint gradient.
            mShadowPaint.setShader(new RadialGradient(bounds.width() / 2, bounds.height() - bounds.width() / 2, frameRadius + mShadowSize, new int[]
                    {
                            mShadowStartColor,
                            mShadowStartColor,
                            mShadowEndColor,
                    }, new float[]
                    {
                            0.0f,
                            shaderValueIntersection,
                            1.0f
                    }, Shader.TileMode.CLAMP));
        }
    }
}
