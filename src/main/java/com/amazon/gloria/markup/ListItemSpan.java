/*
 * Indents every line of a list item by a fixed margin and draws the item's marker text in that
 * margin, only on the line where the span begins, aligned according to the paragraph direction.
 */
package com.amazon.gloria.markup;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

public class ListItemSpan implements LeadingMarginSpan {

    private final String mMarker;
    private final int mGapWidth;
    private final int mWidth;
    private final int mTotalWidth;

    public ListItemSpan(String marker, int itemWidth, int markerWidth, int gapWidth) {
        mMarker = marker;
        mWidth = itemWidth;
        mTotalWidth = markerWidth;
        mGapWidth = gapWidth;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return mWidth;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text,
            int start, int end, boolean first, Layout layout) {
        Spanned spanned = (Spanned)text;
        int spanStart = spanned.getSpanStart(this);
        // Lines after the span's first line get the margin but no marker.
        if (spanStart != start) {
            return;
        }

        Paint.Align align = p.getTextAlign();
        // With dir 1 the marker is right-aligned, so it ends at x + (mTotalWidth - mGapWidth).
        // Example: x=0, mTotalWidth 48 and mGapWidth 12 put its right edge at 36. A negative dir
        // mirrors this with left alignment.
        p.setTextAlign(dir == 1 ? Paint.Align.RIGHT : Paint.Align.LEFT);
        int lineStart = x + dir * (mTotalWidth - mGapWidth);
        c.drawText(mMarker, lineStart, baseline, p);
        // The paint is shared with text drawing, so its alignment is put back.
        p.setTextAlign(align);
    }

}
