/*
 * Holds the inputs for working out an image's shadow bounds, built through its Builder. These are
 * the image's android.graphics.Rect, its ImageAlign, the component's outer and inner APL
 * rectangles, and integer x and y shadow offsets.
 */
package com.amazon.apl.android.image;

import android.graphics.Rect;

import com.amazon.apl.enums.ImageAlign;

/**
 * The inputs from which an image's shadow bounds are worked out.
 */
public abstract class ImageShadowBoundsCalculator {
    public abstract Rect imageBounds();

    public abstract ImageAlign align();

    /**
     * Fully qualified because the imported Rect is android.graphics.Rect, which imageBounds uses.
     */
    public abstract com.amazon.apl.android.primitive.Rect bounds();

    public abstract com.amazon.apl.android.primitive.Rect innerBounds();

    public abstract int offsetX();

    public abstract int offsetY();

    public abstract static class Builder {
        public abstract Builder imageBounds(Rect imageBounds);

        public abstract Builder align(ImageAlign align);

        public abstract Builder bounds(com.amazon.apl.android.primitive.Rect bounds);

        public abstract Builder innerBounds(com.amazon.apl.android.primitive.Rect innerBounds);

        public abstract Builder offsetX(int offsetX);

        public abstract Builder offsetY(int offsetY);

        public abstract ImageShadowBoundsCalculator build();
    }
}
