package amazon.fluid.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

/**
 * Delegate class that handles drawing of the RingProgressBar You should not
 * need to call any functions of this class.
 * 
 * 
 */
class RingProgressBarDelegate {

	private static final String TAG = "RingProgressBarDelegate";

	/**
	 * RingPaintController for the progress drawable
	 */
	protected final RingPaintController mPrimaryRingController;

	/**
	 * RingPaintController for the indeterminate drawable
	 */
	protected final RingPaintController mIndeterminateRingController;

	/**
	 * RingPaintController for the secondary progress drawable
	 */
	protected final RingPaintController mSecondaryRingController;

	/**
	 * RingPaintController for the background drawable
	 */
	protected final RingPaintController mBackgroundRingController;

	/**
	 * Paint controller for the tickmarks, an optional component drawn along
	 * the progress ring
	 */
	protected final TickmarkPaintController mTickmarkRingController;

	private int mCenterX;

	private int mCenterY;

	private Animation mAnimation;

	private final Interpolator mInterpolator;

	private boolean mIndeterminate;

	/**
	 * Boolean that indicates whether or not the determinate ring has a sign of
	 * life
	 */
	private boolean mSignOfLife;

	private Rect mVisibleRect;

	private int mDuration;

	/**
	 * <code>RingProgressBarDelegate</code> controls the rendering of a
	 * <code>RingProgressBar</code>. Clients should not need to call this
	 * constructor themselves. The default <code>RingProgressBar</code>
	 * constructor will create an instance of this class.
	 * 
	 * @param primary
	 *            primary RingPaintController
	 * @param indeterminate
	 *            indeterminate RingPaintController
	 * @param secondary
	 *            secondary RingPaintController
	 * @param background
	 *            background RingPaintController
	 * @param tickmark
	 *            tickmark TickmarkPaintController
	 * 
	 * @param duration
	 *            animation duration in milliseconds
	 */
	RingProgressBarDelegate(RingPaintController primary,
			RingPaintController indeterminate, RingPaintController secondary,
			RingPaintController background,
			TickmarkPaintController tickmark, int duration) {
		mPrimaryRingController = primary;
		mIndeterminateRingController = indeterminate;
		mSecondaryRingController = secondary;
		mBackgroundRingController = background;
		mTickmarkRingController = tickmark;
		mDuration = duration;
		mInterpolator = new LinearInterpolator();
	}

	/**
	 * Gets the visible rectangle of a view, i.e. the view rectangle that
	 * excludes any padding.
	 * 
	 * @param view
	 *            A view
	 * @return The visible rect of the view
	 */
	static Rect getVisibleRect(View view) {
		final int left = 0;
		final int right = view.getWidth();
		final int top = 0;
		final int bottom = view.getHeight();

		final int paddingLeft = view.getPaddingLeft();
		final int paddingRight = view.getPaddingRight();
		final int paddingTop = view.getPaddingTop();
		final int paddingBottom = view.getPaddingBottom();

		final int l = left + paddingLeft;
		final int r = right - paddingRight;
		final int t = top + paddingTop;
		final int b = bottom - paddingBottom;
		return new Rect(l, t, r, b);
	}

	/**
	 * Recalculates cached values such as the center location when the view
	 * that hosts the progress ring changes size
	 * 
	 * @param hostView
	 *            The view that hosts the progress ring. It specifies
	 *            the bounds in which the progress ring is drawn
	 * @param radius
	 *            The radius of the ring to draw
	 * @param fitToView
	 *            if true, resize the radius to make sure the ring is wholly
	 *            visible in the view. Otherwise, the ring may be clipped
	 */
	float onDimensionsChanged(View hostView, float radius,
			boolean fitToView) {
		// The center and ovals are cached here and read by every draw, so drawing before this
		// first call has no visible rect to work with.
		mVisibleRect = getVisibleRect(hostView);
		mCenterX = mVisibleRect.centerX();
		mCenterY = mVisibleRect.centerY();
		buildUsableOval(mVisibleRect, radius, mPrimaryRingController,
				fitToView);
		buildUsableOval(mVisibleRect, radius,
				mIndeterminateRingController, fitToView);
		buildUsableOval(mVisibleRect, radius,
				mSecondaryRingController, fitToView);
		buildUsableOval(mVisibleRect, radius,
				mBackgroundRingController, fitToView);
		buildUsableOval(mVisibleRect, radius,
				mTickmarkRingController, fitToView);

		// When fitting, the primary ring's scaled radius wins if it is set; otherwise the
		// requested radius is returned unchanged.
		if (fitToView
				&& (mPrimaryRingController.getScaledRadius() != 0.0)) {
			return mPrimaryRingController.getScaledRadius();
		}
		return radius;
	}

	/**
	 * Draws the progress ring
	 * 
	 * @param progressBar
	 *            The progress bar whose progress is drawn
	 * @param canvas
	 *            The canvas to draw on
	 * @param startAngleDegrees
	 *            The angle where the ring starts drawing from
	 * @param endAngleDegrees
	 *            The angle where the ring ends
	 */
	void onDraw(ProgressBar progressBar, Canvas canvas, int startAngleDegrees,
			int endAngleDegrees) {
		// Progress and secondary progress are scaled to the full arc, e.g. a 270 degree arc with
		// progress 25 of max 100 sweeps 67.5 degrees; a max of 0 gives an infinite or NaN sweep.
		final float sweepAngleDegrees = endAngleDegrees - startAngleDegrees;
		final float sweepAngleStarting = progressBar.getSecondaryProgress();
		final float sweepAngle = progressBar.getProgress();
		final float maxProgress = progressBar.getMax();

		float hypotheticalTotalSweepAngleSecondary = sweepAngleDegrees
				* sweepAngleStarting / maxProgress;
		float hypotheticalTotalSweepAngle = sweepAngleDegrees * sweepAngle
				/ maxProgress;

		// In indeterminate mode only the spinning drawable is drawn; the three rings and the
		// tickmarks are skipped.
		if (mIndeterminate) {
			drawIndeterminate(progressBar, canvas, startAngleDegrees, 360);
			// While an animation exists the view keeps asking for the next animation frame, so the
			// rotation advances; once stopAnimation clears it, redraws stop.
			boolean more = mAnimation != null;
			if (more) {
				progressBar.postInvalidateOnAnimation();
			}
		} else {
			// Order matters: background first, then secondary, then primary, so each later,
			// shorter arc paints over the earlier ones.
			drawRing(canvas, mBackgroundRingController, startAngleDegrees,
					sweepAngleDegrees);
			drawRing(canvas, mSecondaryRingController, startAngleDegrees,
					hypotheticalTotalSweepAngleSecondary);
			drawRing(canvas, mPrimaryRingController, startAngleDegrees,
					hypotheticalTotalSweepAngle);

			// draw the tickmark
			if (mTickmarkRingController != null) {
				mTickmarkRingController.drawTickmarks(canvas,
						startAngleDegrees);
			}

		}
	}

	/**
	 * Draws the indeterminate ring
	 * 
	 * @param canvas
	 * @param startAngleDegrees
	 */
	void drawIndeterminate(ProgressBar progressBar, Canvas canvas,
			int startAngleDegrees, float sweepAngleDegrees) {
		Drawable indeterminate = progressBar.getIndeterminateDrawable();

		if (indeterminate != null) {

			// adjust the bounds of the indeterminate drawable to fit in the
			// view bounds
			indeterminate.setBounds(mVisibleRect);
			// Reuses the animation value as a rotation fraction rather than as a transparency.
			float alpha = getAnimationProgress(progressBar);

			canvas.save();

			// The animation runs its value from 0 to 1 once per duration, so the drawable turns
			// one full circle per cycle around the visible center; with no animation the value is
			// 1, a full turn, which looks the same as no rotation.
			canvas.rotate(alpha * 360, mCenterX, mCenterY);

			indeterminate.draw(canvas);
			canvas.restore();
		}

	}

	/**
	 * Gets a value indicating whether the ring is indeterminate.
	 */
	synchronized boolean isIndeterminate() {
		return mIndeterminate;
	}

	/**
	 * Sets a value indicating whether the ring is indeterminate. This will
	 * start/stop the sweep animation.
	 * 
	 * @param indeterminate
	 *            true if the ring should be indeterminate, false if not
	 */
	synchronized void setIndeterminate(View hostView,
			boolean indeterminate) {
		// Only a real change of state starts or stops the animation, so repeated calls do not
		// restart it.
		if (indeterminate != mIndeterminate) {
			mIndeterminate = indeterminate;

			if (mIndeterminate) {
				startAnimation(hostView);
			} else {
				stopAnimation();
			}
		}
	}

	/**
	 * Change to the new sign of life state
	 * 
	 * @param enable
	 *            , true for showing the sign of life animation
	 */
	void setSignOfLife(View hostView, boolean enable,
			PathEffect colorSignOfLifePath) {

		// Repeated calls with the same state do nothing; the flag is updated only after the path
		// effect and redraw are handled.
		if (enable != mSignOfLife) {
			// determine whether to change the path to enable or disable
			if (enable) {
				// Enabling the sign of life installs the given path effect, and disabling removes
				// it.
				mIndeterminateRingController.setPathEffect(colorSignOfLifePath);
			} else {
				mIndeterminateRingController.setPathEffect(null);
			}

			// Sign-of-life only affects the appearance of the indeterminate
			// ring so force a redraw, if we are in the indeterminate state
			if (isIndeterminate()) {
				hostView.postInvalidate();
			}
			mSignOfLife = enable;
		}
	}

	/**
	 * Begins the animation for this progress ring.
	 * 
	 * @param hostView
	 *            The view hosting the ring
	 */
	private void startAnimation(View hostView) {
		if (mAnimation == null) {
			// An alpha animation is used only as a linear 0 to 1 clock; it is never applied to the
			// view, and its value is read back in getAnimationProgress.
			mAnimation = new AlphaAnimation(0.0f, 1.0f);
			mAnimation.setInterpolator(mInterpolator);
		} else {
			// Reusing the existing animation restarts it from the beginning instead of allocating
			// a new one.
			mAnimation.reset();
		}

		mAnimation.setRepeatMode(Animation.RESTART);
		mAnimation.setRepeatCount(Animation.INFINITE);
		mAnimation.setDuration(mDuration);
		// Starting on the first frame ties time zero to the first getTransformation call, so the
		// spin begins when drawing begins rather than when this method ran.
		mAnimation.setStartTime(Animation.START_ON_FIRST_FRAME);
		// The invalidate kicks off onDraw, which then keeps the frames coming while the animation
		// exists.
		hostView.postInvalidate();
	}

	/**
	 * Ends the animation for this progress ring.
	 */
	private void stopAnimation() {
		if (mAnimation != null) {
			mAnimation.cancel();
			// Clearing the field is what stops onDraw from requesting further frames and makes
			// getAnimationProgress return 1.
			mAnimation = null;
		}
	}

	/**
	 * Handles the on-visibility-changed event by sending on the status of the
	 * hosting view to the animation.
	 * 
	 * @param hostView
	 *            host view that call this function
	 */
	void onVisibilityChanged(View hostView, int visibility) {
		if (isIndeterminate()) {
			// Only VISIBLE counts as visible; the animation is stopped while hidden so no frames
			// are requested for an unseen view.
			boolean visible = (visibility != View.GONE)
					&& (visibility != View.INVISIBLE);

			if (visible) {
				startAnimation(hostView);
			} else {
				stopAnimation();
			}
		}
	}

	/**
	 * Called when this view is attached to the window.
	 * @param hostView
	 */
	void onAttachedToWindow(View hostView) {
		if (isIndeterminate()) {
			startAnimation(hostView);
		}
	}

	/**
	 * Called when this view is detached from the window.
	 */
	void onDetachedFromWindow() {
		if (isIndeterminate()) {
			stopAnimation();
		}
	}

	/**
	 * Gets the progress of the animation.
	 * 
	 * @return The progress of the animation as a value between 0 and 1
	 */
	private float getAnimationProgress(View hostView) {

		if (mAnimation != null) {

			Transformation transformation = new Transformation();
			// Uses the view's drawing time so every part drawn in one pass sees the same animation
			// instant.
			mAnimation.getTransformation(hostView.getDrawingTime(),
					transformation);
			float alpha = transformation.getAlpha();
			return alpha;
		} else {
			return 1;
		}
	}

	/**
	 * Draw a ring
	 * 
	 * @param canvas
	 *            Canvas to draw the arc on
	 * @param ringController
	 *            A RingPaintController to draw a ring with
	 * @param startAngle
	 *            Angle where the arc starts drawing from
	 * @param sweepAngle
	 *            Angle of the arc
	 */
	private void drawRing(Canvas canvas, RingPaintController ringController,
			int startAngle, float sweepAngle) {
		if (ringController != null) {
			ringController.drawSegment(canvas, startAngle, sweepAngle);

		}
	}

	/**
	 * Builds the regions for the specified RingPaintController with the given
	 * progress ring configuration
	 * 
	 * @param visibleRect
	 *            The visible rectangle representing the full ring dimension
	 * @param radius
	 *            radius of the ring
	 * @param controler
	 *            A RingPaintController to draw a ring with
	 * @param fitToView
	 *            if true, resize the radius to make sure the ring is wholly
	 *            visible in the view. Otherwise, the ring may be clipped
	 */
	private void buildUsableOval(Rect visibleRect, float radius,
			RingPaintController controler, boolean fitToView) {
		if (controler != null) {
			final int w = visibleRect.width();
			final int h = visibleRect.height();

			final float ringWidth = controler.getThickness();

			RectF oval = controler.getOval();

			// Build the outermost bounding rectangle for the ring.
			// This rectangle builds a bounding rectangle for all the
			// RingPaintControllers.
			oval.set(visibleRect);

			// Calculate the radius to make sure the ring wholly shows in the
			// visible rectangle. The ring is fit to the view bounds by taking
			// the radius that would fit the ring within the dimensions of the
			// view minus the width of the ring
			int inflate = ((int) radius);
			// The radius is capped so the whole ring, including its thickness, fits the shorter
			// side, e.g. a 200 by 100 visible rect with thickness 10 caps the radius at (100 - 10)
			// / 2 = 45. Integer division truncates, and a thickness larger than the short side
			// gives a negative radius.
			inflate = Math.min(inflate, ((Math.min(w, h) - ((int) ringWidth)) / 2));
			float fittedRadius = (float) inflate;

			// Only logs; the capped radius is applied below only when fitting to the view.
			if (fittedRadius < radius && fitToView) {
				Log.i(TAG,
						String.format(
								"Radius of ring is reduced from %d to %d to avoid clipping",
								(int) radius, (int) fittedRadius));
			}

			if (fitToView) {
				// If we don't use the full radius to fit the ring,
				// make sure the inscribed circle is centered within the
				// visible rectangle
				float dx = 0;
				float dy = 0;
				// Insetting by half the side minus the radius centers a square of side 2 * radius
				// in the rect, e.g. width 200 and radius 45 gives an inset of 55 on each side.
				if (fittedRadius < 0.5f * w) {
					dx = 0.5f * w - fittedRadius;
				}
				if (fittedRadius < 0.5f * h) {
					dy = 0.5f * h - fittedRadius;
				}
				// Redefine the bounding rectangle
				oval.inset(dx, dy);
			} else {
				// Without fitting, the requested radius is used as is; when it exceeds half a side
				// the inset is negative and the oval grows past the visible rect, so the ring may
				// be clipped.
				float dx = 0.5f * w - radius;
				float dy = 0.5f * h - radius;
				oval.inset(dx, dy);

			}

		}
	}

	/**
	 * Gets the center x position of the hosting view
	 * 
	 * @return centerX
	 */
	int getCenterX() {
		return mCenterX;
	}
	/**
	 * Gets the center y position of the hosting view
	 * 
	 * @return centerY
	 */
	int getCenterY() {
		return mCenterY;
	}
	
	/**
	 * Set the starting point of the ring
	 * @param angle
	 */
	void setOrientationAngle(int angle) {
		setOrientationAngle(angle, mPrimaryRingController);
		setOrientationAngle(angle, mSecondaryRingController);
		setOrientationAngle(angle, mBackgroundRingController);
		setOrientationAngle(angle, mIndeterminateRingController);
		setOrientationAngle(angle, mTickmarkRingController);
	}
	
	private void setOrientationAngle(int angle, RingPaintController controller) {
		if (controller != null) {
			controller.setOrientationAngle(angle);
		}
	}
	
	int getOrientationAngle()
	{
		// Assumes the primary controller exists; all controllers are given the same angle by
		// setOrientationAngle.
		return mPrimaryRingController.getOrientationAngle();
	}
	
	/**
	 * Set primary progress ring's width in dp/dp
	 * 
	 * @param thickness
	 *            width in dp
	 */
	void setPrimaryThickness(float thickness) {
		if (mPrimaryRingController != null) {
			mPrimaryRingController.setThickness(thickness);
		}
	}
	
	float getPrimaryThickness()
	{
		// A missing controller reports a thickness of 0.
		return mPrimaryRingController == null 
				? 0f : mPrimaryRingController.getThickness();
	}

	/**
	 * Set secondary progress ring's width in dp/dp
	 * 
	 * @param thickness
	 *            width in dp
	 */
	void setSecondaryThickness(float thickness) {
		if (mSecondaryRingController != null) {
			mSecondaryRingController.setThickness(thickness);
		}
	}

	
	/**
	 * Set background ring's width in dp/dp
	 * 
	 * @param thickness
	 *            width in dp
	 */
	void setBackgroundThickness(float thickness) {
		if (mBackgroundRingController != null) {
			mBackgroundRingController.setThickness(thickness);
		}
	}
	
	float getBackgroundThickness()
	{
		return mBackgroundRingController == null ? 0f
				: mBackgroundRingController.getThickness();
	}

	void setIndeterminateThickness(float thickness) {
		if (mIndeterminateRingController != null) {
			mIndeterminateRingController.setThickness(thickness);
		}
	}
	
	float getIndeterminateThickness()
	{
		return mIndeterminateRingController == null ? 0f
				: mIndeterminateRingController.getThickness();
	}

	
	void setDuration(int duration) {
		// The new duration is applied the next time the animation is started, not to one already
		// running.
		mDuration = duration;
	}

	/**
	 * Get the animation duration of this progress bar
	 */
	int getDuration() {
		return mDuration;
	}

	/**
	 * Change the primary progress ring color to the specified color value
	 * @param color
	 */
	void setPrimaryColor(int color)
	{
		// Unlike the secondary setter, this and the background, and tickmark accessors below do
		// not check for a missing controller.
		mPrimaryRingController.setColor(color);		
	}

	/**
	 * Get the primary progress ring color value
	 * @return color value
	 */
	int getPrimaryColor() {
		return mPrimaryRingController.getColor();
	}
	

	/**
	 * Change the secondary progress ring color to the specified color value
	 * @param color
	 */
	void setSecondaryColor(int color)
	{
		if(mSecondaryRingController != null)
		{
			mSecondaryRingController.setColor(color);
		}
	}

	/**
	 * Get the secondary progress ring color value
	 * @return color value
	 */
	int getSecondaryColor() {
		// A missing secondary ring reports a transparent color.
		return mSecondaryRingController == null ? Color.TRANSPARENT :  
				mSecondaryRingController.getColor();
	}
		

	/**
	 * Change the background ring color to the specified color value
	 * @param color
	 */
	void setBackgroundColor(int color)
	{
		mBackgroundRingController.setColor(color);
	}

	/**
	 * Get the background ring color value
	 * @return color value
	 */
	int getBackgroundColor() {
		return mBackgroundRingController.getColor();
	}
	
	/**
	 * Gets the color of the tickmarks on the progress ring
	 * @return The color value
	 */
	int getTickmarkColor()
	{
		return mTickmarkRingController.getColor();
	}

	/**
	 * Changes the color of the tickmarks drawn on the progress ring
	 * @param color  The new color
	 */
	void setTickmarkColor(int color)
	{
		mTickmarkRingController.setColor(color);
	}

	/**
	 * Gets the location of the tickmarks drawn along the ring
	 * 
	 * @return An array of integer values that represents the position of each
	 *         tickmark. A position value of 0 corresponds to the beginning of 
	 *         the ring and a position value of 100 corresponds to the end of 
	 *         the ring
	 * 
	 */
	int[] getTickmarkPositions()
	{
		return mTickmarkRingController.getTickmarkLocations();
	}
	
	/**
	 * @param values
	 *            array of tickmark positions relative to start of the ring, in
	 *            the range of 0 to 100. When value is 0, the tickmark is drawn
	 *            at the start position of the ring. When value is 100, the
	 *            tickmark is drawn at the end position of the ring
	 */
	void setTickmarkPositions(int[] values)
	{
		mTickmarkRingController.setTickmarkLocations(values);
	}

	/**
	 * Gets the sweep angle of the tickmark
	 * @return angle of the tickmark
	 */
	float getTickmarkSweep()
	{
		return mTickmarkRingController.getSweep();
	}
	
	/**
	 * @param value sweep angle of the tickmark in degrees
	 */
	 void setTickmarkSweep(float value)
	{
		 mTickmarkRingController.setSweep(value);
	}

	/**
	 * Gets the tickmark thickness
	 * @return thickness
	 */
	 float getTickmarkThickness()
	{
		return mTickmarkRingController.getThickness();
	}
	
	/**
	 * @param value thickness of the tickmark. A value of 0 corresponds to no border and
	 * 		  a value greater than 0 represents the tickmark thickness
	 */
	void setTickmarkThickness(float value)
	{
		mTickmarkRingController.setThickness(value);
	}

	RingPaintController getBackgroundRingController() {
		return mBackgroundRingController;
	}

}
