/*
 * Collects shape settings (fill color, corner radii, size, stroke and gradient) and turns them
 * into a new GradientDrawable on each toDrawable call. Setters only store values, and nothing
 * reaches a drawable before toDrawable. It applies each group only when set: radii for rectangles,
 * the gradient after setGradient, the stroke for a positive width, and the size when both sides
 * are positive.
 */
package com.amazon.gloria.property;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class ShapeBuilder {

    /**
     * Shape type passed straight to GradientDrawable.setShape and fixed at construction.
     */
    private final int mType;
    /**
     * The fill is opaque black until a color is set.
     */
    private ColorStateList mColorStateList = ColorStateList.valueOf(Color.BLACK);
    private float[] mRadii;
    private int mSizeHeight;
    private int mSizeWidth;
    private int mStrokeWidth;
    private ColorStateList mStrokeColor;
    private float mStrokeDashWidth;
    private float mStrokeDashGap;
    private boolean mGradient;
    private int mGradientAngle;
    private float mGradientCenterX, mGradientCenterY;
    private int[] mGradientColors;
    private int mGradientType;
    private float mGradientRadius;

    public ShapeBuilder(int type) {
        mType = type;
    }

    public GradientDrawable toDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(mType);
        drawable.setColor(mColorStateList);
        // Radii are ignored for any shape other than RECTANGLE, even when they are set.
        if (mRadii != null && mType == GradientDrawable.RECTANGLE) {
            if (mRadii.length == 1) {
                drawable.setCornerRadius(mRadii[0]);
            } else {
                // GradientDrawable takes eight values, so a shorter array repeats in a cycle: a, b
                // gives a, b, a, b, a, b, a, b. An empty array would divide by zero in the modulo
                // and throw.
                float[] radii = new float[8];
                for (int i = 0; i < radii.length; i++) {
                    radii[i] = mRadii[i % mRadii.length];
                }
                drawable.setCornerRadii(radii);
            }
        }
        // Gradient settings apply only after setGradient has been called. Orientation comes from
        // the stored angle through getOrientation.
        if (mGradient) {
            drawable.setGradientType(mGradientType);
            drawable.setGradientCenter(mGradientCenterX, mGradientCenterY);
            drawable.setGradientRadius(mGradientRadius);
            drawable.setColors(mGradientColors);
            drawable.setOrientation(getOrientation());
        }
        // A zero or negative width skips the stroke, so the stored stroke color and dashes go
        // unused.
        if (mStrokeWidth > 0) {
            drawable.setStroke(mStrokeWidth, mStrokeColor, mStrokeDashWidth, mStrokeDashGap);
        }
        if (mSizeWidth > 0 && mSizeHeight > 0) {
            drawable.setSize(mSizeWidth, mSizeHeight);
        }
        return drawable;
    }

    public int getType() {
        return mType;
    }

    public void setColor(int color) {
        mColorStateList = ColorStateList.valueOf(color);
    }

    public void setColor(ColorStateList colorStateList) {
        mColorStateList = colorStateList;
    }

    /**
     * Returns only the default color of the state list; per-state colors are not reflected.
     */
    public int getColor() {
        return mColorStateList.getDefaultColor();
    }

    public ColorStateList getColorStateList() {
        return mColorStateList;
    }

    public void setRadii(float[] radii) {
        mRadii = radii;
    }

    /**
     * Stored as a one-element array, which toDrawable applies as a single radius for all corners.
     */
    public void setRadius(float radius) {
        mRadii = new float[] { radius };
    }

    public float[] getRadii() {
        return mRadii;
    }

    public void setSize(int width, int height) {
        mSizeWidth = width;
        mSizeHeight = height;
    }

    public int getWidth() {
        return mSizeWidth;
    }

    public int getHeight() {
        return mSizeHeight;
    }

    /**
     * Parameters come in gap-then-dash-width order, while toDrawable passes the dash width before
     * the gap to GradientDrawable.setStroke.
     */
    public void setStroke(int width, ColorStateList color, float gap, float dashWidth) {
        mStrokeWidth = width;
        mStrokeColor = color;
        mStrokeDashGap = gap;
        mStrokeDashWidth = dashWidth;
    }

    public int getStrokeWidth() {
        return mStrokeWidth;
    }

    public ColorStateList getStrokeColor() {
        return mStrokeColor;
    }

    public float getStrokeDashGap() {
        return mStrokeDashGap;
    }

    public float getStrokeDashWidth() {
        return mStrokeDashWidth;
    }

    public void setGradient(int angle,
                            float centerX, float centerY,
                            int start, int center, boolean centerRequired, int end,
                            int type, float radius) {
        mGradientAngle = angle;
        mGradientCenterX = centerX;
        mGradientCenterY = centerY;
        // Two or three colors. Without centerRequired the center argument is dropped: start red,
        // center blue, false, end green stores [red, green].
        mGradientColors = new int[centerRequired ? 3 : 2];
        mGradientColors[0] = start;
        if (centerRequired) {
            mGradientColors[1] = center;
            mGradientColors[2] = end;
        } else {
            mGradientColors[1] = end;
        }
        mGradientType = type;
        mGradientRadius = radius;
        mGradient = true;
    }

    public int getGradientAngle() {
        return mGradientAngle;
    }

    public float getGradientCenterX() {
        return mGradientCenterX;
    }

    public float getGradientCenterY() {
        return mGradientCenterY;
    }

    public int[] getGradientColors() {
        return mGradientColors;
    }

    public int getGradientType() {
        return mGradientType;
    }

    public float getGradientRadius() {
        return mGradientRadius;
    }

    private GradientDrawable.Orientation getOrientation() {
        // Adding 360 before the modulo brings angles from -360 upward into 0 to 359; for example,
        // -90 becomes 270 and maps to TOP_BOTTOM. Any result that is not a multiple of 45 falls to
        // the default, LEFT_RIGHT.
        switch ((mGradientAngle + 360) % 360) {
            default:
            case 0:
                return GradientDrawable.Orientation.LEFT_RIGHT;
            case 45:
                return GradientDrawable.Orientation.BL_TR;
            case 90:
                return GradientDrawable.Orientation.BOTTOM_TOP;
            case 135:
                return GradientDrawable.Orientation.BR_TL;
            case 180:
                return GradientDrawable.Orientation.RIGHT_LEFT;
            case 225:
                return GradientDrawable.Orientation.TR_BL;
            case 270:
                return GradientDrawable.Orientation.TOP_BOTTOM;
            case 315:
                return GradientDrawable.Orientation.TL_BR;
        }
    }
}
