/*
 * Draws the button's circle and shadow before Lollipop by making a CircleDrawableWithShadow the
 * view background and forwarding color, radius and shadow padding to it. Each setter stores the
 * value and skips all work when it is unchanged. The elevation is also the shadow padding, and the
 * measured size comes from the drawable's minimum size.
 */
package amazon.fluid.widget;

import android.graphics.drawable.Drawable;

/**
 * Kitkat implementation of the Floating Action Button delegate that uses {@link CircleDrawableWithShadow}
 * to layer a shadow on an existing circle drawable.
 *
 */
class FloatingActionButtonKitKat implements FloatingActionButtonDelegate {
	private FloatingActionButton mFab;
	private CircleDrawableWithShadow mDrawable;
	private int mDiameter;
	private int mColor;

	private float mElevation;

	public FloatingActionButtonKitKat(FloatingActionButton fab) {
		mFab = fab;
		// The shadow drawable is created once and stays the view background; later custom
		// backgrounds only go into it.
		mDrawable = new CircleDrawableWithShadow(mFab.getResources(), -1, 0, 0);
		mFab.setBackgroundDrawable(mDrawable);
	}

	@Override
	public void setBackground(Drawable background) {
		mDrawable.setCustomBackground(background);
	}

	@Override
	public void setElevation(float elevation) {
		// Because mElevation starts at 0, setting elevation 0 first does nothing.
		if (elevation != mElevation) {
			mElevation = elevation;
			mDrawable.setShadowPadding(elevation);
			mFab.invalidate();
		}
	}

	@Override
	public float getElevation() {
		return mElevation;
	}

	@Override
	public float getShadowPadding() {
		return mElevation;
	}

	@Override
	public void setDiameter(int diameter) {
		if (diameter != mDiameter) {
			mDiameter = diameter;
			// Integer halving: a diameter of 41 gives radius 20.
			mDrawable.setRadius(diameter / 2);
			mFab.requestLayout();
			mFab.invalidate();
		}
	}

	@Override
	public int getDiameter() {
		return mDiameter;
	}

	@Override
	public void setCircleColor(int color) {
		// Since mColor starts at 0, a first color of 0 is never sent to the drawable.
		if (color != mColor) {
			mColor = color;
			mDrawable.setColor(color);
			mFab.invalidate();
		}
	}

	@Override
	public int getCircleColor() {
		return mColor;
	}

	@Override
	public float getMinWidth() {
		return mDrawable.getMinWidth();
	}

	@Override
	public float getMinHeight() {
		return mDrawable.getMinHeight();
	}
}
