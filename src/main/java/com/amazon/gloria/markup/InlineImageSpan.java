/*
 * Replaces a run of text with a region of a bitmap. The image is drawn at its own size or scaled
 * to a multiple of the text's line height. The draw size is worked out on the first getSize call
 * and cached. getSize also widens the line's font metrics to fit the image. The bitmap is supplied
 * later through setBitmap, and draw paints nothing until it is present.
 */
package com.amazon.gloria.markup;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.style.ReplacementSpan;
import android.util.Log;

import com.amazon.gloria.util.GLog;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InlineImageSpan extends ReplacementSpan {

    private static final String TAG = GLog.applyPrefix(InlineImageSpan.class.getSimpleName());
    private final static boolean DEBUG = true;

    private static final int ALIGN_BOTTOM = 0;
    private static final int ALIGN_BASELINE = 1;

    /**
     * Matches two non-negative integers, each with an optional "px" suffix, separated by
     * whitespace. Example: "12px 40" gives x=12, y=40.
     */
    private static final Pattern sPosition = Pattern.compile("\\s*(\\d+)(?:px)?\\s+(\\d+)(?:px)?\\s*");

    private final String mSource;
    private final int mWidth;
    private final int mHeight;
    /**
     * A value above 0 scales the image to that many line ascents instead of using its own height.
     */
    private final float mLines;
    private final int mPositionX;
    private final int mPositionY;
    private final int mVerticalAlignment;
    private final String mAlt;

    /**
     * Null until setBitmap is called.
     */
    private Bitmap mBitmap;
    /**
     * A value of 0 means the size has not been calculated yet.
     */
    private int mDrawWidth;
    /**
     * Pixels drawn above the baseline; mDrawBottom holds the pixels below it.
     */
    private int mDrawTop;
    private int mDrawBottom;

    public InlineImageSpan(String src, int width, int height, float lines, String alt, String backgroundPosition,
            String verticalAlign) {
        mSource = src;
        mWidth = width;
        mHeight = height;
        mLines = lines;
        mAlt = alt;

        // Position: numeric x and y position, in px, separated by whitespace
        int x = 0;
        int y = 0;
        if (backgroundPosition != null) {
            Matcher pos = sPosition.matcher(backgroundPosition);
            // Any other format leaves the position at 0,0. Digit runs beyond int range make
            // parseInt throw NumberFormatException.
            if (pos.matches()) {
                x = Integer.parseInt(pos.group(1));
                y = Integer.parseInt(pos.group(2));
            }
        }
        mPositionX = x;
        mPositionY = y;

        // Vertical alignment: baseline|bottom
        if ("bottom".equalsIgnoreCase(verticalAlign)) {
            // Any value other than "bottom", including null, gives baseline alignment.
            mVerticalAlignment = ALIGN_BOTTOM;
        } else {
            mVerticalAlignment = ALIGN_BASELINE;
        }
    }

    public String getSource() {
        return mSource;
    }

    public String getAlt() {
        return mAlt;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Zero or negative natural dimensions take no width and leave the font metrics unchanged.
        if (mWidth <= 0 || mHeight <= 0) {
            return 0;
        }
        if (mDrawWidth == 0) {
            calculateSize(paint, fm);
        }
        if (fm != null) {
            // Ascent is negative above the baseline, so the line grows to fit the image's top and
            // bottom.
            fm.ascent = -mDrawTop;
            fm.descent = mDrawBottom;
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        return mDrawWidth;
    }

    /**
     * Paint metrics are preferred over the passed metrics. If neither is available, the fallback
     * is an ascent of 20 with no descent.
     */
    private void calculateSize(Paint paint, Paint.FontMetricsInt fm) {
        int ascent, descent;

        if (paint != null) {
            Paint.FontMetricsInt paintFm = paint.getFontMetricsInt();
            ascent = -paintFm.top;
            descent = paintFm.bottom;
        } else if (fm != null) {
            ascent = -fm.top;
            descent = fm.bottom;
        } else {
            Log.wtf(TAG, "Problem calculating image size - missing TextPaint");
            ascent = 20;
            descent = 0;
        }

        // Baseline-aligned images don't extend below the baseline
        if (mVerticalAlignment == ALIGN_BASELINE) {
            descent = 0;
        }

        if (mLines > 0) {
            int height = Math.round((mLines * ascent) + descent);
            mDrawBottom = descent;
            mDrawTop = height - mDrawBottom;
            mDrawWidth = mWidth * height / mHeight;
        } else {
            mDrawBottom = descent;
            // Unscaled images keep their own height; only the split around the baseline depends on
            // the descent.
            mDrawTop = mHeight - mDrawBottom;
            mDrawWidth = mWidth;
        }
        if (DEBUG) {
            Log.v(TAG,
                    "Set size width=" + mDrawWidth + " top=" + mDrawTop + " bottom=" + mDrawBottom + " fm=" + fm
                    + " this=" + this);
        }
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
            Paint paint) {
        if (mBitmap == null || mWidth <= 0 || mHeight <= 0 || mDrawWidth == 0) {
            return;
        }
        canvas.save();

        // The source region has the image's natural size, offset by the background position.
        Rect src = new Rect(mPositionX, mPositionY, mWidth + mPositionX, mHeight + mPositionY);

        // Shifts the origin so that the image's top sits mDrawTop pixels above the baseline.
        canvas.translate(x, y - mDrawTop);
        Rect dst = new Rect(0, 0, mDrawWidth, mDrawTop + mDrawBottom);
        canvas.drawBitmap(mBitmap, src, dst, paint);

        canvas.restore();
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "InlineImageSpan<w=%d h=%d lines=%f pos=%d,%d>", mDrawWidth,
                mDrawTop + mDrawBottom, mLines, mPositionX, mPositionY);
    }
}
