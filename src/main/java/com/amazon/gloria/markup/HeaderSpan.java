/*
 * Text span for headers that merges a requested style into the current typeface, optionally
 * switching font family and text size, and applies the same changes when measuring and when
 * drawing.
 */
package com.amazon.gloria.markup;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class HeaderSpan extends MetricAffectingSpan {

    private final String mFamily;
    private final int mStyle;
    private final int mTextSize;

    public HeaderSpan(String family, int style) {
        // A size of 0 keeps the paint's current text size.
        this(family, style, 0);
    }

    public HeaderSpan(String family, int style, int textSize) {
        mFamily = family;
        mStyle = style;
        mTextSize = textSize;
    }

    public String getFamily() {
        return mFamily;
    }

    public int getStyle() {
        return mStyle;
    }

    public int getSize() {
        return mTextSize;
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        // The typeface is left untouched when no family and no style are requested.
        if (mFamily != null || mStyle != 0) {
            Typeface tf = p.getTypeface();
            int oldStyle = tf != null ? tf.getStyle() : 0;
            // Requested style bits are added to the existing ones. Example: an ITALIC typeface
            // with BOLD requested gives BOLD|ITALIC.
            int want = oldStyle | mStyle;

            if (mFamily != null) {
                tf = Typeface.create(mFamily, want);
            } else {
                if (tf == null) {
                    tf = Typeface.defaultFromStyle(want);
                } else {
                    tf = Typeface.create(tf, want);
                }
            }
            // Style bits the chosen typeface can't supply are faked: bold through fake-bold text
            // and italic through a skew of -0.25.
            int need = want & ~tf.getStyle();
            if ((need & Typeface.BOLD) != 0) {
                p.setFakeBoldText(true);
            }
            if ((need & Typeface.ITALIC) != 0) {
                p.setTextSkewX(-0.25f);
            }
            p.setTypeface(tf);
        }
        if (mTextSize > 0) {
            p.setTextSize(mTextSize);
        }
    }

    @Override
    public void updateDrawState(TextPaint p) {
        // Drawing reuses the measuring logic, so the drawn text matches the measured metrics.
        updateMeasureState(p);
    }

}
