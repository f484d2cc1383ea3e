package amazon.fluid.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * This is a variation of {@link SpeechStatesImageView} that grows to fill the provided space
 * while maintaining its aspect ratio.
 *
 */
public class GrowingBoundedImageView extends SpeechStatesImageView {
	public GrowingBoundedImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// only modify our behavior if adjust view bounds is enabled
		if (!getAdjustViewBounds()) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		Drawable d = getDrawable();
		if (d == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		// Width and height of the drawable's intrinsic dimensions
		final int dw = d.getIntrinsicWidth();
		final int dh = d.getIntrinsicHeight();
		if (dw == 0 || dh == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		final int wfs = MeasureSpec.getSize(widthMeasureSpec);
		final int hfs = MeasureSpec.getSize(heightMeasureSpec);
		final int wfm = MeasureSpec.getMode(widthMeasureSpec);
		final int hfm = MeasureSpec.getMode(heightMeasureSpec);
		boolean wfx = (wfm == MeasureSpec.EXACTLY);
		boolean hfx = (hfm == MeasureSpec.EXACTLY);

		int pl = getPaddingLeft() + getPaddingRight();
		int pt = getPaddingTop() + getPaddingBottom();

		// The space left inside the padding; the computed dimension then has the padding added
		// back.
		int minWidth = wfs - pl;
		int minHeight = hfs - pt;

		if (hfx && !wfx) {
			// if only the height is fixed, set the width as min(height*ratio, widthSpecSize)
			setMeasuredDimension(Math.min(minHeight * dw / dh + pl, wfs), hfs);
		} else if (wfx && !hfx) {
			// if only the width is fixed, set the height as min(width*ratio, heightSpecSize)
			setMeasuredDimension(wfs, Math.min(minWidth * dh / dw + pt, hfs));
		} else {
			// Ratio of the width/height available inside this view to the image's
			// intrinsic width/height.
			double extraWidthRatio = (double) minWidth / dw;
			// Example: 300x300 of space for a 200x100 drawable gives ratios 1.5 and 3.0, so the
			// width limits and the height becomes 100 * 300 / 200 = 150.
			double extraHeightRatio = (double) minHeight / dh;

			if (extraWidthRatio == extraHeightRatio) {
				// Fit completely, since the ratios are the same.  Set height and widths equal to
				// the view's width and height.
				setMeasuredDimension(wfs, hfs);
			} else if (extraWidthRatio < extraHeightRatio) {
				// The width is the limiting side: fill it and scale the height to match.
				setMeasuredDimension(wfs, dh * minWidth / dw + pt);
			} else {
				// The height is the limiting side: fill it and scale the width to match.
				setMeasuredDimension(dw * minHeight / dh + pl, hfs);
			}
		}
	}
}
