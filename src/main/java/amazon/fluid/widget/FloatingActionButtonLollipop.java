/*
 * Casts the button's shadow through the platform view elevation, with an oval outline that also
 * clips the view, and picks a ripple background by how bright the circle color is. Darken and
 * lighten backgrounds are resolved once from the theme, with fallbacks. setCircleColor tints the
 * chosen background's backdrop layer and installs it. The measured size is just the diameter, and
 * shadow padding is zero.
 */
package amazon.fluid.widget;

import amazon.fluid.R;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Lollipop implementation of the Floating Action Button delegate that uses {@link ViewOutlineProvider}
 * and the view elevation to cast a shadow under the circular button.
 *
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class FloatingActionButtonLollipop implements FloatingActionButtonDelegate {
	private FloatingActionButton mFab;
	private Drawable mDarkenBackground;
	private Drawable mLightenBackground;
	private float mElevation;
	private int mDiameter;
	private int mColor;

	public FloatingActionButtonLollipop(FloatingActionButton fab) {
		mFab = fab;

		mFab.setOutlineProvider(new ViewOutlineProvider() {
			@Override
			public void getOutline(View view, Outline outline) {
				// The oval uses the view's current size, which is why setDiameter calls
				// invalidateOutline to rebuild it.
				outline.setOval(0, 0, mFab.getWidth(), mFab.getHeight());
			}
		});

		Context context = mFab.getContext();
		TypedValue typedValue = new TypedValue();
		// If the theme lacks the attribute, the dark default drawable is used; typedValue is
		// reused for the second lookup.
		if (context.getTheme().resolveAttribute(R.attr.f_floatingActionButtonRippleDarken, typedValue, true)) {
			mDarkenBackground = context.getDrawable(typedValue.resourceId);
		} else {
			mDarkenBackground = context.getDrawable(R.drawable.f_fab_background_darken_dark);
		}

		if (context.getTheme().resolveAttribute(R.attr.f_floatingActionButtonRippleLighten, typedValue, true)) {
			mLightenBackground = context.getDrawable(typedValue.resourceId);
		} else {
			mLightenBackground = context.getDrawable(R.drawable.f_fab_background_lighten_dark);
		}

		// Clipping to the oval outline keeps the ripple and anything drawn inside the circle.
		mFab.setClipToOutline(true);
	}

	@Override
	public void setBackground(Drawable background) {
		mFab.setBackgroundInternal(background);
	}

	@Override
	public void setElevation(float elevation) {
		mElevation = elevation;
		mFab.setElevation(elevation);
	}

	@Override
	public float getElevation() {
		return mElevation;
	}

	@Override
	public float getShadowPadding() {
		// In lollipop no need to return a shadow padding, because shadows are handled with the view elevation.
		return 0;
	}

	@Override
	public void setDiameter(int diameter) {
		// No equality check here; requestLayout is needed because getMinWidth and getMinHeight
		// return mDiameter.
		mDiameter = diameter;
		mFab.requestLayout();
		mFab.invalidateOutline();
		mFab.invalidate();
	}

	@Override
	public int getDiameter() {
		return mDiameter;
	}

	@Override
	public void setCircleColor(int color) {
		if (color != mColor) {
			mColor = color;

			Drawable background;
			// Example: 0xFFCCCCCC has luma 204*0.3 + 204*0.59 + 204*0.11 = 204, above 25, so the
			// darken background is used; 0xFF101010 gives 16 and uses lighten.
			if (FloatingActionButtonColorUtility.isBrightColored(color)) {
				background = mDarkenBackground;
			} else {
				background = mLightenBackground;
			}

			if (background != null) {
				// Only a LayerDrawable is applied; the backdrop is mutated before tinting so the
				// tint stays on this drawable's own state, not on state shared with other
				// drawables from the same resource.
				if (background instanceof LayerDrawable) {
					LayerDrawable layerDrawable = (LayerDrawable) background;
					Drawable backdrop = layerDrawable.findDrawableByLayerId(R.id.backdrop);
					if (backdrop != null) {
						backdrop.mutate().setTint(color);
					}
					// This goes through FloatingActionButton.setBackground, back into this
					// delegate's setBackground, and on to setBackgroundInternal.
					mFab.setBackground(background);
				}
			}

			mFab.invalidate();
		}
	}

	@Override
	public int getCircleColor() {
		return mColor;
	}

	@Override
	public float getMinWidth() {
		return mDiameter;
	}

	@Override
	public float getMinHeight() {
		return mDiameter;
	}
}
