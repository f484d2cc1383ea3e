/*
 * Holds the text formatting used when rendering markup: size, style and family for three header
 * levels, list indents and gap, a font-size ramp, and the style for strong text. The Builder
 * starts from the TextView's text size and line height. It then applies any MarkupConfig found in
 * the view's tag, and explicit builder calls can override both. build() passes the builder's
 * arrays by reference, so calling header() after build() also changes styles already built.
 */
package com.amazon.gloria.markup;

import android.graphics.Typeface;
import android.widget.TextView;

import com.amazon.gloria.R;
import com.amazon.gloria.property.MarkupConfig;

public class MarkupStyle {

    private final int[] mHeaderSize;
    private final int[] mHeaderStyle;
    private final String[] mHeaderFontFamily;
    private final int mListIndentFirst;
    private final int mListIndentRest;
    private final int mListIndentGap;
    private final int mStrongStyle;
    private final String mStrongFontFamily;
    private final int[] mFontRamp;

    private MarkupStyle(int[] headerSize, int[] headerStyle, String[] headerFamily, int listIndentFirst, int listIndentRest, int listIndentGap,
            int[] fontRamp, int strongStyle, String strongFamily) {
        mHeaderSize = headerSize;
        mHeaderStyle = headerStyle;
        mHeaderFontFamily = headerFamily;
        mListIndentFirst = listIndentFirst;
        mListIndentRest = listIndentRest;
        mListIndentGap = listIndentGap;
        mStrongStyle = strongStyle;
        mStrongFontFamily = strongFamily;
        mFontRamp = fontRamp;
    }

    /**
     * Index 0 is the first header level. Out-of-range indexes throw instead of returning a
     * default.
     */
    public int getHeaderSize(int index) {
        if (index >= 0 && index < mHeaderSize.length) {
            return mHeaderSize[index];
        }
        throw new IndexOutOfBoundsException("Header index valid only from 0 to "+mHeaderSize.length);
    }

    public int getHeaderStyle(int index) {
        // Bounds are checked against the size array, which the builder always creates with the
        // same length as the style and family arrays.
        if (index >= 0 && index < mHeaderSize.length) {
            return mHeaderStyle[index];
        }
        throw new IndexOutOfBoundsException("Header index valid only from 0 to "+mHeaderStyle.length);
    }

    public String getHeaderFamily(int index) {
        if (index >= 0 && index < mHeaderSize.length) {
            return mHeaderFontFamily[index];
        }
        throw new IndexOutOfBoundsException("Header index valid only from 0 to "+mHeaderStyle.length);
    }

    /**
     * Index 0 gets the first-level indent; any other index, including negatives, gets the rest
     * indent.
     */
    public int getListIndent(int index) {
        if (index == 0) {
            return mListIndentFirst;
        }
        return mListIndentRest;
    }

    public int getListGap() {
        return mListIndentGap;
    }

    /**
     * The default ramp has seven sizes from 0.5x to 2x the base text size, with index 2 being the
     * base size.
     */
    public int getFontSize(int index) {
        if (index >= 0 && index < mFontRamp.length) {
            return mFontRamp[index];
        }
        throw new IndexOutOfBoundsException("Font ramp index valid only from 0 to "+(mFontRamp.length-1));
    }
    public int getStrongStyle() {
        return mStrongStyle;
    }

    public String getStrongFamily() {
        return mStrongFontFamily;
    }

    public static class Builder {

        /**
         * Unit for listIndent, whose arguments are fractions of a line height.
         */
        private int mLineHeight;
        private int[] mHeaderSize;
        private int[] mHeaderStyle;
        private String[] mHeaderFontFamily;
        private int mListIndentFirst;
        private int mListIndentRest;
        private int mListIndentGap;
        private int[] mFontRamp;
        private int mStrongStyle;
        private String mStrongFontFamily;

        public Builder(TextView view) {
            float textSize = view.getTextSize();
            int lineHeight = view.getLineHeight();
            mLineHeight = lineHeight;
            // Example: text size 40 gives header sizes 80, 60 and 50, truncated by the int cast.
            mHeaderSize = new int[] {
                    (int)(2.0f * textSize),
                    (int)(1.5f * textSize),
                    (int)(1.25f * textSize)
            };
            mHeaderStyle = new int[] {
                    Typeface.BOLD,
                    Typeface.BOLD,
                    Typeface.ITALIC
            };
            mHeaderFontFamily = new String[] {
                    null,
                    null,
                    null
            };
            // Example: line height 48 gives indents of 96 and 48 and a gap of 12.
            mListIndentFirst = 2 * lineHeight;
            mListIndentRest = 1 * lineHeight;
            mListIndentGap = lineHeight/4;
            mFontRamp = new int[] {
                    (int)(0.50f * textSize),
                    (int)(0.75f * textSize),
                    (int)(1.00f * textSize),
                    (int)(1.25f * textSize),
                    (int)(1.50f * textSize),
                    (int)(1.75f * textSize),
                    (int)(2.00f * textSize),
            };
            mStrongStyle = Typeface.BOLD;
            mStrongFontFamily = null;

            // Asset configurable styles
            Object tag = view.getTag(R.id.markup_config_tag);
            if (tag != null) {
                // The tag must hold a MarkupConfig, or the cast throws ClassCastException.
                MarkupConfig config = (MarkupConfig)tag;
                for (int i = 0; i < mHeaderSize.length; i++) {
                    // Keys "h1" to "h3" map to indexes 0 to 2. A format that is present replaces
                    // size, style and family together, including a null family.
                    MarkupConfig.HeaderFormat headerFormat = config.getHeaderFormat("h"+(i+1));
                    if (headerFormat != null) {
                        mHeaderSize[i] = headerFormat.size;
                        mHeaderStyle[i] = headerFormat.style;
                        mHeaderFontFamily[i] = headerFormat.family;
                    }
                }
                MarkupConfig.ListFormat listFormat = config.getListFormat();
                if (listFormat != null) {
                    // Config list values are line-height multiples, not pixels. Example: first 1.5
                    // at line height 48 gives 72.
                    listIndent(listFormat.first, listFormat.rest, listFormat.gap);
                }
                int[] fontRamp = config.getFontRamp();
                if (fontRamp != null) {
                    addFontRamp(fontRamp);
                }
                MarkupConfig.StrongFormat strongFormat = config.getStrongFormat();
                if (strongFormat != null) {
                    addStrong(strongFormat.family, strongFormat.style);
                }
            }
        }

        public Builder header(int index, int size, int style, String family) {
            if (index >= 0 && index < mHeaderSize.length) {
                mHeaderSize[index] = size;
                mHeaderStyle[index] = style;
                mHeaderFontFamily[index] = family;
            } else {
                // Unlike the getters' messages, this one reports the last valid index.
                throw new IndexOutOfBoundsException("Header index valid only from 0 to "+(mHeaderSize.length-1));
            }
            return this;
        }

        public Builder listIndent(float first, float rest, float gap) {
            mListIndentFirst = Math.round(first * mLineHeight);
            mListIndentRest = Math.round(rest * mLineHeight);
            // Rounded to the nearest pixel rather than truncated.
            mListIndentGap = Math.round(gap * mLineHeight);
            return this;
        }

        public Builder addFontRamp(int[] size) {
            if (size == null) {
                // An empty array is accepted, but after that every getFontSize call throws.
                throw new IllegalArgumentException("size[] array must not be null");
            }
            // Copied, so later changes to the caller's array don't reach the style.
            mFontRamp = size.clone();
            return this;
        }

        public Builder addStrong(String fontFamily, int fontStyle) {
            mStrongFontFamily = fontFamily;
            mStrongStyle = fontStyle;
            return this;
        }

        public MarkupStyle build() {
            return new MarkupStyle(
                    mHeaderSize,
                    mHeaderStyle,
                    mHeaderFontFamily,
                    mListIndentFirst,
                    mListIndentRest,
                    mListIndentGap,
                    mFontRamp,
                    mStrongStyle,
                    mStrongFontFamily);
        }
    }
}
