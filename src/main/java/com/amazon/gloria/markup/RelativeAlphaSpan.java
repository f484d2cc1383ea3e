/*
 * A character style that recolors text at draw time by passing the paint's current color and a
 * factor fixed at construction through Evaluate.adjustAlpha.
 */
package com.amazon.gloria.markup;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

import com.amazon.gloria.property.Evaluate;

public class RelativeAlphaSpan extends CharacterStyle {
    private final float mScalingFactor;

    public RelativeAlphaSpan(float scalingFactor) {
        // Factors outside 0 to 1 are rejected with an exception, while both ends, 0 and 1, are
        // accepted.
        if (scalingFactor < 0 || scalingFactor > 1) {
            throw new IllegalArgumentException("Alpha should be between 0 and 1");
        }
        mScalingFactor = scalingFactor;
    }

    public float getScalingFactor() {
        return mScalingFactor;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setColor(Evaluate.adjustAlpha(tp.getColor(), mScalingFactor));
    }
}
