/*
 * Container for text markup styling: header formats keyed by name, one strong format, one list
 * format and a font ramp. Each add method replaces any earlier value and returns the same
 * instance, so calls can be chained. A getter returns null for anything never added.
 */
package com.amazon.gloria.property;

import java.util.HashMap;
import java.util.Map;

public class MarkupConfig {

    /**
     * Header style for one key, built only through addHeaderFormat. MarkupConfigProperty reads
     * size as a dimension and style from a text-style table; family may be null.
     */
    public static class HeaderFormat {
        public final int size;
        public final int style;
        public final String family;

        private HeaderFormat(int size, int style, String family) {
            this.size = size;
            this.style = style;
            this.family = family;

        }
    }

    public static class StrongFormat {
        public final int style;
        public final String family;

        private StrongFormat(int style, String family) {
            this.style = style;
            this.family = family;
        }
    }

    public static class ListFormat {
        public final float first;
        public final float rest;
        public final float gap;

        private ListFormat(float first, float rest, float gap) {
            this.first = first;
            this.rest = rest;
            this.gap = gap;
        }
    }

    private Map<String, HeaderFormat> mHeaders;
    private StrongFormat mStrong;
    private ListFormat mList;
    /**
     * Holds the caller's array itself, so later changes the caller makes show through getFontRamp.
     */
    private int[] mFontRamp;

    public MarkupConfig() {
        mHeaders = new HashMap<>();
    }

    /**
     * Adding the same key twice keeps only the last format.
     */
    public MarkupConfig addHeaderFormat(String key, int size, int style, String family) {
        mHeaders.put(key, new HeaderFormat(size, style, family));
        return this;
    }

    public HeaderFormat getHeaderFormat(String key) {
        if (!mHeaders.containsKey(key)) {
            return null;
        }
        return mHeaders.get(key);
    }

    public MarkupConfig addStrongFormat(int style, String family) {
        mStrong = new StrongFormat(style, family);
        return this;
    }

    public StrongFormat getStrongFormat() {
        return mStrong;
    }

    public MarkupConfig addListFormat(float first, float rest, float gap) {
        mList = new ListFormat(first, rest, gap);
        return this;
    }

    public ListFormat getListFormat() {
        return mList;
    }

    public MarkupConfig addFontRamp(int[] fontRamp) {
        mFontRamp = fontRamp;
        return this;
    }

    public int[] getFontRamp() {
        return mFontRamp;
    }
}
