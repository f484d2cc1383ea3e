package amazon.fluid.widget;

import amazon.fluid.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageButton;

/**
 * A floating action button controls the following things: Icon, circle color, diameter, enabled
 * state and elevation.  In order to keep the anti-aliasing effects of the edge of the backdrop
 * circle when the button is elevated, the minimum width and height is dependent on the elevation
 * of the button and the circle drawable is inset by {@link #getShadowPadding()}.
 *
 */

public class FloatingActionButton extends View {
	/**
	 * Chosen once in the constructor by SDK level; every getter and setter for color, diameter,
	 * elevation and size forwards to it.
	 */
	private FloatingActionButtonDelegate mFabDelegate;

	/*Icon variables*/
	private Drawable mIcon;
	private int mIconWidth, mIconHeight;
	private Rect mIconBounds = new Rect();
	private int mDisabledAlpha = 76; // 30% Alpha;

	public FloatingActionButton(Context context) {
		this(context, null);
	}

	public FloatingActionButton(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.f_floatingActionButtonStyle);
	}

	public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Before Lollipop views have no elevation, so the KitKat delegate draws its own shadow and
		// pads the circle; from Lollipop on the view elevation casts it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			mFabDelegate = new FloatingActionButtonKitKat(this);
		} else {
			mFabDelegate = new FloatingActionButtonLollipop(this);
		}

		// Set defaults for view and check attrs for changes
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.f_FloatingActionButton, defStyleAttr, 0);
		// The delegate must already exist here, because each of these setters forwards to it.
		setCircleColor(a.getColor(R.styleable.f_FloatingActionButton_f_circleColor, 0xFFCCCCCC));
		setDiameter(a.getDimensionPixelSize(R.styleable.f_FloatingActionButton_f_diameter, 40));
		setIcon(a.getDrawable(R.styleable.f_FloatingActionButton_android_icon));
		setEnabled(a.getBoolean(R.styleable.f_FloatingActionButton_android_enabled, true));
		setFloatingActionButtonElevation(a.getDimension(R.styleable.f_FloatingActionButton_f_fabElevation, 0));
		setIconDimensions(a.getDimensionPixelSize(R.styleable.f_FloatingActionButton_f_iconWidth, 20),
				a.getDimensionPixelSize(R.styleable.f_FloatingActionButton_f_iconHeight, 20));
		a.recycle();

		// Read after the attributes so the integer resource replaces the field default of 76.
		mDisabledAlpha = context.getResources().getInteger(R.integer.f_fab_disabled_alpha);
	}

	/**
	 * @return The elevation of this Floating Action Button.
	 */
	public float getFloatingActionButtonElevation() {
		return mFabDelegate.getElevation();
	}

	/**
	 * Elevate this floating action button to the specified elevation.
	 * @param elevation
	 */
	public void setFloatingActionButtonElevation(float elevation) {
		mFabDelegate.setElevation(elevation);
	}

	/**
	 * This method returns the total padding needed around the backdrop circle to preserve the correct
	 * width and height measurements when the floating action button is elevated before Lollipop to keep
	 * the anti-aliasing around the edge of the elevated backdrop circle. The number is equal to the
	 * elevation, so the backdrop circle should be insetted by this number on each side.
	 * @return the shadow padding
	 */
	public float getShadowPadding() {
		return mFabDelegate.getShadowPadding();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both measure specs are ignored; the size always comes from the delegate, which is the
		// diameter plus any shadow padding on the KitKat path.
		setMeasuredDimension((int) mFabDelegate.getMinWidth(), (int) mFabDelegate.getMinHeight());
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (mIcon != null) {
			// The icon is centred using halves of its size, so an odd size loses one pixel: a
			// width of 21 gives w = 10 and bounds 20 wide.
			int w = mIconWidth / 2;
			int h = mIconHeight / 2;
			mIconBounds.left = getWidth() / 2 - w;
			mIconBounds.top = getHeight() / 2 - h;
			mIconBounds.right = getWidth() / 2 + w;
			mIconBounds.bottom = getHeight() / 2 + h;
			mIcon.setBounds(mIconBounds);
			// Alpha is set again on every draw because the mutated icon keeps whatever alpha it
			// was last given.
			if (!isEnabled()) {
				mIcon.setAlpha(mDisabledAlpha);
			} else {
				mIcon.setAlpha(255);
			}
			mIcon.draw(canvas);
		}
	}

	@Override
	public void setBackground(Drawable background) {
		// Routed through the delegate so that before Lollipop the background sits inside the
		// shadowed circle drawable instead of replacing it.
		mFabDelegate.setBackground(background);
	}

	/**
	 * Lets the Lollipop delegate set the real view background without looping back through the
	 * overridden setBackground.
	 */
	void setBackgroundInternal(Drawable background) {
		super.setBackgroundDrawable(background);
	}

	/**
	 * Set the icon that the button draws in the center of the button.  The icon drawable will be mutated
	 * and further changes to it outside of this class may have unwanted effects.
	 * @param drawable - the icon drawable
	 */
	public void setIcon(Drawable drawable) {
		// The callback is detached and pending schedules are dropped so the old drawable can no
		// longer invalidate this view.
		if (mIcon != null) {
			mIcon.setCallback(null);
			unscheduleDrawable(mIcon);
			mIcon = null;
		}

		if (drawable != null) {
			// Mutated so that tinting or alpha changes do not affect other users of the same
			// drawable state; a null drawable just clears the icon.
			mIcon = drawable.mutate();
		}

		invalidate();

		if (mIcon != null) {
			mIcon.setCallback(this);
		}
	}

	/**
	 * Set the icon that the button draws in the center of the button.
	 * @param d - id of the drawable image
	 */
	public void setIcon(int d) {
		setIcon(getContext().getResources().getDrawable(d));
	}

	/**
	 * @return the Drawable used as the icon of this Floating Action Button.
	 */
	public Drawable getIcon() {
		return mIcon;
	}

	/**
	 * Sets the outer diameter of this button.
	 * @param diameter
	 */
	public void setDiameter(int diameter) {
		mFabDelegate.setDiameter(diameter);
	}

	/**
	 * Utility method to set the icon size of the button for both drawing and measuring.
	 * @param dimension
	 */
	public void setIconSize(int dimension) {
		// Redraws only on a change; measuring does not depend on the icon size, so no relayout is
		// requested.
		if ((mIconWidth != dimension) || (mIconHeight != dimension)) {
			mIconWidth = dimension;
			mIconHeight = dimension;
			invalidate();
		}
	}

	/**
	 * Utility method to set the width and height of the icon
	 */
	public void setIconDimensions(int width, int height) {
		if ((mIconWidth != width) || (mIconHeight != height)) {
			mIconWidth = width;
			mIconHeight = height;
			invalidate();
		}
	}

	/**
	 * @return the outer diameter of this button.
	 */
	public int getDiameter() {
		return mFabDelegate.getDiameter();
	}

	/**
	 * Sets the internal circle color of this button.
	 * @param color
	 */
	public void setCircleColor(int color) {
		mFabDelegate.setCircleColor(color);
	}

	/**
	 * @return the interal circle color of this button.
	 */
	public int getCircleColor() {
		return mFabDelegate.getCircleColor();
	}

	@Override
	public void invalidateDrawable(Drawable drawable) {
		// The icon is drawn by hand in onDraw rather than as a background, so the view itself has
		// to be redrawn when the icon changes.
		if (drawable == mIcon) {
			invalidate();
		} else {
			super.invalidateDrawable(drawable);
		}
	}

	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		// Reported as an ImageButton so accessibility services treat this view as a button.
		event.setClassName(ImageButton.class.getName());
	}

	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		info.setClassName(ImageButton.class.getName());
	}

	@Override
	public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
		super.onPopulateAccessibilityEvent(event);
		CharSequence cd = getContentDescription();
		// An empty or null content description falls back to the default string resource, so
		// spoken feedback is never empty.
		if (!TextUtils.isEmpty(cd)) {
			event.getText().add(cd);
		} else {
			event.getText().add(getContext().getResources().getString(
					R.string.f_floating_action_button_default_content_description));
		}
	}
}
