package amazon.fluid.widget;

import amazon.fluid.alexa.R;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A circular, ring-shaped seek bar built on top of {@link android.widget.SeekBar}.  The hidden
 * {@link android.widget.ProgressBar#setProgress(int, boolean)} is reached via reflection, and
 * the drawing logic is all encapsulated by a {@link RingSeekBarDelegate}.
 */
public class RingSeekBar extends SeekBar {

    private static final String TAG = RingSeekBar.class.getSimpleName();

    private OnSeekBarChangeListener mOnSeekBarChangeListener;
    // Radius of the circle forming the inside of the ring
    private float mRadius;
    // Flag indicating whether the widget is repeatedly renormalizing the radius.  See {@link
    // RingSeekBarDelegate#onDimensionsChanged}.
    private boolean mAutoscaleRadius;
    // Thickness of the ring
    private float mThickness;
    // Control point where the seekbar starts from
    private int mStartAngle;
    // Control point where the seekbar ends
    private int mEndAngle;
    // Drawable used in 'indeterminate mode'.
    private Drawable mIndeterminateDrawable;
    // Whether the user is currently dragging along the ring.
    private boolean mIsDragging;
    // Visual effect used to produce the 'sign of life' effect.
    private DashPathEffect mDashPathEffect;
    // Delegate that handles layout and drawing of the ring.
    private RingSeekBarDelegate mRingSeekBarDelegate;
    // Written only while the superclass constructor runs; it has no initializer so that the value
    // is not reset once this class's fields are initialized.
    private boolean mConstructorIndeterminate;

    public RingSeekBar(Context pContext) {
        this(pContext, null);
    }

    public RingSeekBar(Context pContext, AttributeSet pAttrs) {
        this(pContext, pAttrs, R.attr.f_seekBarMediaControllerStyle);
    }

    public RingSeekBar(Context pContext, AttributeSet pAttrs, int pDefStyleAttr) {
        this(pContext, pAttrs, pDefStyleAttr, 0);
    }

    public RingSeekBar(Context pContext, AttributeSet pAttrs, int pDefStyleAttr,
            int pDefStyleRes) {
        super(pContext, pAttrs, pDefStyleAttr, pDefStyleRes);
        init(pAttrs, pDefStyleAttr, pDefStyleRes);
    }

    /**
     * Provides a shared constructor between the differing constructors.  This method assigns the
     * view properties based on XML defined values.
     */
    private void init(AttributeSet pAttrs, int pDefStyleAttr, int pDefStyleRes) {

        // 4.5 on, 4.5 off, with no phase offset. This is handed to the delegate when sign-of-life
        // is turned on.
        mDashPathEffect = new DashPathEffect(new float[]{4.5f, 4.5f}, 0);

        final TypedArray arr = getContext().getTheme().obtainStyledAttributes(
                pAttrs, R.styleable.RingSeekBar, pDefStyleAttr, pDefStyleRes
        );

        try {
            mStartAngle = arr.getInt(R.styleable.RingSeekBar_start_angle_deg, 0);
            mEndAngle = arr.getInt(R.styleable.RingSeekBar_end_angle_deg, 360);
            // Subtracts 90 so that an attribute value of 0 puts the start of the arc at the top of
            // the ring, since canvas angle 0 points right. For example, an attribute of 90 becomes
            // 0, which is the 3 o'clock position.
            final int orientationAngle = arr.getInt(
                    R.styleable.RingSeekBar_orientation_angle_deg, 0) - 90;
            mRadius = arr.getDimension(R.styleable.RingSeekBar_ring_inner_radius, 100f);
            mThickness = arr.getDimension(R.styleable.RingSeekBar_ring_thickness, 6f);
            float bkgThickness = arr.getDimension(
                    R.styleable.RingSeekBar_background_thickness, 3f
            );
            float indeterminateThickness = arr.getDimension(
                    R.styleable.RingSeekBar_indeterminate_thickness, 10f
            );
            int indeterminateDuration = arr.getInt(
                    R.styleable.RingSeekBar_indeterminate_duration, 2000
            );
            boolean indeterminateSignOfLife = arr.getBoolean(
                    R.styleable.RingSeekBar_indeterminate_sign_of_life, false
            );
            mAutoscaleRadius = arr.getBoolean(R.styleable.RingSeekBar_autoscale_radius, true);

            final Integer progressColor = arr.getColor(
                    R.styleable.RingSeekBar_progress_color, 0xFF000000
            );
            // The value replaces the alpha of the progress color, so an opaque
            // 0xFF000000 with the default 0x66 becomes 0x66000000.
            final int progressAlpha = arr.getInteger(R.styleable.RingSeekBar_progress_alpha, 0x66);
            final int finalProgressColor =
                    Color.argb(
                            Math.round(progressAlpha), Color.red(progressColor),
                            Color.green(progressColor), Color.blue(progressColor)
                    );

            final float offset = arr.getDimension(R.styleable.RingSeekBar_radialThumbOffset, 0f);

            final RingPaintController bkgRingController;
            if (arr.hasValue(R.styleable.RingSeekBar_background_color)) {
                final Integer bkgColor = arr.getColor(
                        R.styleable.RingSeekBar_background_color, 0xFF000000
                );
                // The background alpha defaults to 0x00, so a background color with no
                // background_alpha set is fully transparent.
                final int finalBkgColor = Color.argb(
                        Math.round(arr.getInteger(R.styleable.RingSeekBar_background_alpha, 0x00)),
                        Color.red(bkgColor),
                        Color.green(bkgColor),
                        Color.blue(bkgColor)
                );
                bkgRingController = new RingPaintController.Builder()
                        .withOrientationAngle(orientationAngle)
                        .withPaint(finalBkgColor, bkgThickness, null)
                        .build();
            } else {
                bkgRingController = null;
            }
            final RingPaintController secondaryRingController;
            if (arr.hasValue(R.styleable.RingSeekBar_secondary_progress_color)) {
                final Integer secondaryProgressColor = arr.getColor(
                        R.styleable.RingSeekBar_secondary_progress_color, 0xFF000000
                );
                secondaryRingController = new RingPaintController.Builder()
                        .withOrientationAngle(orientationAngle)
                        .withPaint(secondaryProgressColor, mThickness, null)
                        .build();
            } else {
                secondaryRingController = null;
            }

            final RingPaintController progressRingController = new RingPaintController.Builder()
                    .withOrientationAngle(orientationAngle)
                    .withPaint(finalProgressColor, mThickness, null)
                    .build();

            final RingPaintController indeterminateRingController = new RingPaintController.Builder()
                    .withOrientationAngle(orientationAngle)
                    .withPaint(finalProgressColor, indeterminateThickness, null)
                    .build();

            final int ticksId = arr.getResourceId(R.styleable.RingSeekBar_tickmarks, 0);
            // A zero resource id means no tickmarks attribute was given, so an empty array is used
            // and no ticks are drawn.
            final int[] ticks = ticksId == 0 ? new int[0] : getResources().getIntArray(ticksId);
            final Integer tickmarkAlpha = arr.getInteger(R.styleable.RingSeekBar_tickmark_alpha, 0x66);
            final int tickmarkColor;
            if (arr.hasValue(R.styleable.RingSeekBar_tickmark_color)) {
                Integer arrayTmColor = arr.getColor(R.styleable.RingSeekBar_tickmark_color, 0xFF000000);
                tickmarkColor = Color.argb(
                        Math.round(tickmarkAlpha),
                        Color.red(arrayTmColor), Color.green(arrayTmColor), Color.blue(arrayTmColor)
                );
            } else {
                // Without an explicit tickmark color, ticks take the progress color, including its
                // already applied alpha, so tickmark_alpha is ignored here.
                tickmarkColor = finalProgressColor;
            }
            final float tickSweep = arr.getFloat(R.styleable.RingSeekBar_tickmark_sweep, 2f);

            final TickmarkPaintController tickmarkPaintController =
                    new TickmarkPaintController.Builder()
                            .withOrientationAngle(orientationAngle)
                            .withPaint(tickmarkColor, mThickness, null)
                            .withTickmarks(ticks)
                            .withSweep(tickSweep)
                            .build();
            mRingSeekBarDelegate = new RingSeekBarDelegate(
                    progressRingController, indeterminateRingController, secondaryRingController,
                    bkgRingController, tickmarkPaintController, indeterminateDuration, offset
            );

            // Replays the indeterminate state read by the superclass constructor, which was
            // recorded while the delegate did not yet exist. This must run after the delegate is
            // assigned.
            setIndeterminate(mConstructorIndeterminate);
            setSignOfLife(indeterminateSignOfLife);
            applyIndeterminateTint();
        } finally {
            // A TypedArray must be recycled even if building a controller throws, so this stays in
            // finally.
            arr.recycle();
        }
    }

    /**
     * Helper method for refreshing the change listener.  Only contacts the change listener if it
     * exists.
     *
     * @param pFromUser Flag indicating whether the change was triggered from user input or not.
     *                  Used when calling the OnSeekBarChangeListener.
     */
    private void onProgressRefresh(boolean pFromUser) {
        if (mOnSeekBarChangeListener != null) {
            // Reports getProgress() after the change, so a value clamped by ProgressBar is what
            // listeners receive.
            mOnSeekBarChangeListener.onProgressChanged(this, getProgress(), pFromUser);
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * Delegates to the {@link RingSeekBarDelegate#onDraw} method in order
     * to get each component drawn.
     * </p>
     */
    @Override
    protected synchronized void onDraw(Canvas pCanvas) {
        mRingSeekBarDelegate.onDraw(this, pCanvas, mStartAngle, mEndAngle);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Wrapper method calling out to {@link RingSeekBarDelegate#isIndeterminate}.
     * </p>
     */
    @Override
    public synchronized boolean isIndeterminate() {
        return mRingSeekBarDelegate.isIndeterminate();
    }

    /**
     * {@inheritDoc}
     * <p>
     * Wrapper method calling out to {@link RingSeekBarDelegate#setIndeterminate}.
     * </p>
     */
    @Override
    public synchronized void setIndeterminate(boolean indeterminate) {
        // Null during super construction, because ProgressBar calls setIndeterminate before init()
        // has built the delegate, so the value is recorded; init() repeats it later.
        if (mRingSeekBarDelegate != null) {
            mRingSeekBarDelegate.setIndeterminate(this, indeterminate);
        } else {
            mConstructorIndeterminate = indeterminate;
        }
    }

    /**
     * Sets the 'sign of life' attribute, which draws the ring with a dashed path effect.
     *
     * @param pSetSignOfLife Set to true for this widget to be in a 'sign of life' mode.  Set
     * to false to undo this mode
     */
    public void setSignOfLife(boolean pSetSignOfLife) {
        mRingSeekBarDelegate.setSignOfLife(this, pSetSignOfLife, mDashPathEffect);
    }

    /**
     * Sets the alpha used to draw the background
     *
     * @param pAlpha [0-255]
     */
    public void setBackgroundAlpha(int pAlpha) {
        // This requires a background ring controller. That controller is only created when
        // background_color is set in XML.
        final int color = mRingSeekBarDelegate.getBackgroundRingController().getColor();
        mRingSeekBarDelegate.setBackgroundColor(
                Color.argb(
                        pAlpha, Color.red(color),
                        Color.green(color), Color.blue(color)
                )
        );
    }

    /**
     * Set the inner ring radius
     *
     * @param pRingInnerRadius New radius to set
     */
    public void setRingInnerRadius(float pRingInnerRadius) {
        float finalRingInnerRadius = mRingSeekBarDelegate.onDimensionsChanged(
                this, pRingInnerRadius, mAutoscaleRadius
        );
        // Before the first layout, the delegate has no real dimensions, so the requested radius is
        // kept as is. onLayout then normalizes it through onDimensionsChanged.
        if (isLaidOut()) {
            mRadius = finalRingInnerRadius;
        } else {
            mRadius = pRingInnerRadius;
        }
        Log.d(TAG, "Using: " + mRadius);
        invalidate();
    }

    /**
     * Returns the ring radius
     *
     * @return The radius of the inner, imaginary control ring
     */
    public float getRingInnerRadius() {
        return mRadius;
    }

    /**
     * Sets the control point to start the arc
     *
     * @param pStartAngleDeg Start angle in degrees
     */
    public void setStartAngleDeg(int pStartAngleDeg) {
        mStartAngle = pStartAngleDeg;
        invalidate();
    }

    /**
     * Returns the control point for the start of the arc
     *
     * @return Start angle
     */
    public int getStartAngleDeg() {
        return mStartAngle;
    }

    /**
     * Sets the control point to end the arc
     *
     * @param pEndAngleDeg End angle in degrees
     */
    public void setEndAngleDeg(int pEndAngleDeg) {
        mEndAngle = pEndAngleDeg;
        invalidate();
    }

    /**
     * Gets the ending point of the arc
     *
     * @return End angle
     */
    public int getEndAngleDeg() {
        return mEndAngle;
    }

    /**
     * Sets the control point to start the angle at.  This affects the orientation of the arc.
     *
     * @param pOrientationAngleDeg Orientation angle in degrees
     */
    public void setOrientationAngleDeg(int pOrientationAngleDeg) {
        mRingSeekBarDelegate.setOrientationAngle(pOrientationAngleDeg);
        invalidate();
    }

    /**
     * Returns the orientation angle
     *
     * @return The orientation angle
     */
    public int getOrientationAngleDeg() {
        return mRingSeekBarDelegate.getOrientationAngle();
    }

    /**
     * Sets the thickness between the inner and outer radii of the arc
     *
     * @param pThickness The thickness of the ring
     */
    public void setRingThickness(float pThickness) {
        mThickness = pThickness;
        mRingSeekBarDelegate.setPrimaryThickness(pThickness);
        mRingSeekBarDelegate.setSecondaryThickness(pThickness);
        if (isLaidOut()) {
            // The radius is only renormalized once laid out. Otherwise onLayout recomputes it from
            // the stored mRadius.
            mRadius = mRingSeekBarDelegate.onDimensionsChanged(this, mRadius, mAutoscaleRadius);
        }
        invalidate();
    }

    /**
     * Returns the thickness between the inner and out radii of the ring
     *
     * @return The ring thickness
     */
    public float getRingThickness() {
        return mRingSeekBarDelegate.getPrimaryThickness();
    }

    /**
     * Sets the thickness of the background arc
     *
     * @param pBackgroundThickness The thickness of the background ring
     */
    public void setBackgroundThickness(float pBackgroundThickness) {
        mRingSeekBarDelegate.setBackgroundThickness(pBackgroundThickness);
        mRingSeekBarDelegate.onDimensionsChanged(this, mRadius, mAutoscaleRadius);
        invalidate();
    }

    /**
     * Gets the thickness of the background arc
     *
     * @return The thickness of the background arc
     */
    public float getBackgroundThickness() {
        return mRingSeekBarDelegate.getBackgroundThickness();
    }

    /**
     * Sets the thickness of the arc directly when in indeterminate mode
     *
     * @param pIndeterminateThickness The thickness of the indeterminate arc
     */
    public void setIndeterminateThickness(float pIndeterminateThickness) {
        mRingSeekBarDelegate.setIndeterminateThickness(pIndeterminateThickness);
        mRingSeekBarDelegate.onDimensionsChanged(this, mRadius, mAutoscaleRadius);
        invalidate();
    }

    /**
     * Gets the thickness between the inner and out radii of the indeterminate ring
     *
     * @return The indeterminate ring thickness
     */
    public float getIndeterminateThickness() {
        return mRingSeekBarDelegate.getIndeterminateThickness();
    }

    /**
     * Sets the duration of the animation cycle for indeterminate mode, in milliseconds.
     *
     * @param pIndeterminateDuration Duration of the animation cycle, in milliseconds.
     */
    public void setIndeterminateDuration(int pIndeterminateDuration) {
        mRingSeekBarDelegate.setDuration(pIndeterminateDuration);
    }

    /**
     * Returns the duration of the animation cycle in indeterminate mode
     *
     * @return Duration of animation
     */
    public int getIndetermianteDuration() {
        return mRingSeekBarDelegate.getDuration();
    }

    /**
     * Utility method that delegates to {@link #setSignOfLife(boolean)}.
     *
     * @param pSignOfLife The animated sign of life drawing
     */
    public void setIndeterminateSignOfLife(boolean pSignOfLife) {
        setSignOfLife(pSignOfLife);
    }

    /**
     * Sets whether this view will auto-scale the inner radius of the background circle when
     * drawing.
     *
     * @param pAutoscaleRadius True to auto-scale the radius, false otherwise.
     */
    public void setAutoscaleRadius(boolean pAutoscaleRadius) {
        mAutoscaleRadius = pAutoscaleRadius;
        mRingSeekBarDelegate.onDimensionsChanged(this, mRadius, mAutoscaleRadius);
        invalidate();
    }

    /**
     * Returns whether this view will auto scale the inner radius of the background circle when
     * drawing.
     *
     * @return True if the radius will be auto scaled, false otherwise
     */
    public boolean getAutoscaleRadius() {
        return mAutoscaleRadius;
    }

    /**
     * Sets the progress indicator color
     *
     * @param pProgressColor The color of the progress indicator
     */
    public void setProgressColor(int pProgressColor) {
        mRingSeekBarDelegate.setPrimaryColor(pProgressColor);
    }

    /**
     * Returns the progress indicator color
     *
     * @return The color of the progress indicator
     */
    public int getProgressColor() {
        return mRingSeekBarDelegate.getPrimaryColor();
    }

    @Override
    public void setBackgroundColor(int pColor) {
        mRingSeekBarDelegate.setBackgroundColor(pColor);
    }

    /**
     * Returns the color of the background
     *
     * @return Color of the background ring
     */
    public int getBackgroundColor() {
        return mRingSeekBarDelegate.getBackgroundColor();
    }

    /**
     * Sets the secondary progress indicator color
     *
     * @param pSecondaryProgressColor Secondary progress indicator color to set
     */
    public void setSecondaryProgressColor(int pSecondaryProgressColor) {
        mRingSeekBarDelegate.setSecondaryColor(pSecondaryProgressColor);
    }

    /**
     * Returns the secondary progress color
     *
     * @return The secondary progress color
     */
    public int getSecondaryProgressColor() {
        return mRingSeekBarDelegate.getSecondaryColor();
    }

    /**
     * Returns the offset for the radial thumb that will make it appear centered.
     *
     * @return The radial thumb offset
     */
    public float getRadialThumbOffset() {
        return mRingSeekBarDelegate.getRadialThumbOffset();
    }

    /**
     * Sets the radial seek bar offset.  See {@link #getRadialThumbOffset()} for details.
     *
     * @param pOffset The offset to set
     */
    public void setRadialThumbOffset(float pOffset) {
        mRingSeekBarDelegate.setRadialThumbOffset(pOffset);
        invalidate();
    }

    /**
     * This method has been deprecated, please use setIndeterminateTintList(ColorStateList)
     * to set a new color.
     */
    @Deprecated
    public void setIndeterminateColor(int pColor) {
        // An empty state set matches every state, so this gives a single color for all states.
        setIndeterminateTintList(
                new ColorStateList(new int[][]{new int[]{}}, new int[]{pColor})
        );
    }

    /**
     * Returns the tickmark color
     *
     * @return The tickmark color
     */
    public int getTickmarkColor() {
        return mRingSeekBarDelegate.getTickmarkColor();
    }

    /**
     * Sets the tickmark color
     *
     * @param pColor The tickmark Color
     */
    public void setTickmarkColor(int pColor) {
        mRingSeekBarDelegate.setTickmarkColor(pColor);
        invalidate();
    }

    /**
     * Returns the integer positions of the tickmarks
     *
     * @return The array of tickmark locations
     */
    public int[] getTickmarkPositions() {
        return mRingSeekBarDelegate.getTickmarkPositions();
    }

    /**
     * Sets the tickmark positions to highlight along the thick arc
     *
     * @param pTickmarks An array of tick locations
     */
    public void setTickmarkPositions(int[] pTickmarks) {
        mRingSeekBarDelegate.setTickmarkPositions(pTickmarks);
        invalidate();
    }

    /**
     * Returns the tickmark sweep angle measurement
     *
     * @return The tickmark sweep angle measurement
     */
    public float getTickmarkSweep() {
        return mRingSeekBarDelegate.getTickmarkSweep();
    }

    /**
     * Sets the tickmark's sweep angle
     *
     * @param pTickmarkSweep Tickmark angle sweep
     */
    public void setTickmarkSweep(float pTickmarkSweep) {
        mRingSeekBarDelegate.setTickmarkSweep(pTickmarkSweep);
        invalidate();
    }

    /**
     * Gets the tickmark thickness
     *
     * @return The tickmark thickness
     */
    public float getTickmarkThickness() {
        return mRingSeekBarDelegate.getTickmarkThickness();
    }

    /**
     * Set the tickmark thickness
     *
     * @param pTickmarkThickness Tickmark thickness
     */
    public void setTickmarkThickness(float pTickmarkThickness) {
        mRingSeekBarDelegate.setTickmarkThickness(pTickmarkThickness);
        invalidate();
    }

    /**
     * {@inheritDoc}
     * <p>
     * Delegates to {@link RingSeekBarDelegate#onDimensionsChanged}, in which a number of
     * redrawing calculations are made, then refreshes the progress.
     * </p>
     */
    @Override
    protected void onLayout(boolean pChanged, int pLeft, int pTop, int pRight, int pBottom) {
        super.onLayout(pChanged, pLeft, pTop, pRight, pBottom);
        // The radius is recomputed on every layout from the previous value, so autoscaling follows
        // size changes. Progress is then reapplied so the listener and the drawing reflect the new
        // geometry.
        mRadius = mRingSeekBarDelegate.onDimensionsChanged(this, mRadius, mAutoscaleRadius);
        setProgress(getProgress());
    }

    /**
     * Tests if {@link MotionEvent} x, y is on instance of ringSeekBar
     *
     * @param pEvent {@link MotionEvent}
     * @return true if {@link MotionEvent#getX()} and {@link MotionEvent#getY()} are
     * on the widget instance, otherwise false.
     */
    private boolean isOnBar(MotionEvent pEvent) {
        float circleX = mRingSeekBarDelegate.getCenterX();
        float circleY = mRingSeekBarDelegate.getCenterY();
        float xSquared = pEvent.getX() - circleX;
        xSquared *= xSquared;
        float ySquared = circleY - pEvent.getY();
        ySquared *= ySquared;
        float distance = (float) Math.sqrt(xSquared + ySquared);
        float circleIn = mRadius;
        float circleOut = mRadius + mThickness;
        // Accepts touches within 10 pixels on either side of the ring band, measured from the
        // inner radius to the inner radius plus thickness. For example, with a radius of 100 and a
        // thickness of 6, distances between 90 and 116 exclusive count as on the bar.
        return distance > circleIn - 10 && distance < circleOut + 10;
    }

    /**
     * {@inheritDoc}
     * <p>
     * All touch actions which for any reason, affect this instance of seekbar, will be
     * handled in this method.
     * </p>
     */
    @Override
    public boolean onTouchEvent(MotionEvent pEvent) {
        if (!isEnabled()) {
            return false;
        }

        switch (pEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isOnBar(pEvent)) {
                    // Inside a parent that delays pressed state, a down is not claimed as a drag.
                    // The gesture can still start on a later MOVE that lands on the bar.
                    if (isInScrollingContainer()) {
                        break;
                    }
                    setPressed(true);
                    Drawable thumb = getThumb();
                    if (thumb != null) {
                        invalidate(thumb.getBounds());
                    }
                    onStartTrackingTouch();
                    trackTouchEvent(pEvent);
                    attemptClaimDrag();
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsDragging) {
                    trackTouchEvent(pEvent);
                } else {
                    if (isOnBar(pEvent)) {
                        setPressed(true);
                        Drawable thumb = getThumb();
                        if (thumb != null) {
                            invalidate(thumb.getBounds());
                        }
                        onStartTrackingTouch();
                        trackTouchEvent(pEvent);
                        attemptClaimDrag();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsDragging) {
                    trackTouchEvent(pEvent);
                    onStopTrackingTouch();
                    setPressed(false);
                } else {
                    // A touch up without a drag is treated as a tap-seek to that location.
                    onStartTrackingTouch();
                    trackTouchEvent(pEvent);
                    onStopTrackingTouch();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mIsDragging) {
                    // CANCEL ends tracking without calling trackTouchEvent, so progress stays at
                    // the last tracked value.
                    onStopTrackingTouch();
                    setPressed(false);
                }
                invalidate();
                break;
            default:
                return false;
        }
        return true;
    }

    public boolean isInScrollingContainer() {
        ViewParent p = getParent();
        // Walks up through every ViewGroup ancestor. Any ancestor that delays child pressed state
        // counts as a scrolling container.
        while (p instanceof ViewGroup) {
            if (((ViewGroup) p).shouldDelayChildPressedState()) {
                return true;
            }
            p = p.getParent();
        }
        return false;
    }

    /**
     * Tracks the user's touch for translation into progress.
     *
     * @param pEvent The touch event forwarded from {@link #onTouchEvent(MotionEvent)}
     */
    private void trackTouchEvent(MotionEvent pEvent) {
        float offset = getOffset(mRingSeekBarDelegate.getCenterX(), mRingSeekBarDelegate.getCenterY(), pEvent);
        // Maps the touch angle onto the arc's span, then into progress units. For example, with
        // start 0, end 360 and max 100, a touch at 90 degrees gives progress 25. If mEndAngle
        // equals mStartAngle, the division is by zero.
        float progress = offset / (mEndAngle - mStartAngle) * getMax();
        float deltaProg = (getProgress() - progress) / getMax();
        // A jump across most of the range means the touch wrapped around past an end.
        if (Math.abs(deltaProg) > 0.9f) {
            if (deltaProg < 0) {
                progress = 0;
            } else {
                progress = getMax();
            }
        }
        setProgress((int) progress, true);
    }

    /**
     * Converts the touch position into an angle in degrees, measured clockwise from the top
     * and relative to the start angle.
     *
     * @param cx     X: center
     * @param cy     Y: center
     * @param pEvent Touch event passed by {@link #onTouchEvent(MotionEvent)}
     */
    private float getOffset(float cx, float cy, MotionEvent pEvent) {
        double angle = Math.atan2(pEvent.getX() - cx, cy - pEvent.getY());
        // atan2 is given (dx, -dy), so 0 degrees is straight up and angles grow clockwise.
        // Negative results are shifted into the 0 to 360 range before the start angle is
        // subtracted. A touch left of center, with atan2 of -90, gives 270.
        return (float) Math.toDegrees(angle) + (angle < 0 ? 360 : 0) - mStartAngle;
    }

    /**
     * This method attempts to gain at least a temporary lock on all drag events.  Without it,
     * touch events may be intercepted for scrolling by a scrolling parent, changing the UX for
     * the ring seek bar.
     */
    private void attemptClaimDrag() {
        ViewParent parent = getParent();
        if (parent != null) {
            // Stops ancestors from stealing the remaining events of this gesture, for example a
            // scroll parent taking over a sideways drag.
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener pListener) {
        mOnSeekBarChangeListener = pListener;
    }

    void onKeyChange() {
    }

    /**
     * Notifies the progress bar that the user has begun to track a touch gesture (such as a
     * drag).
     * This begins by notifying the current {@link OnSeekBarChangeListener} if it exists.
     */
    void onStartTrackingTouch() {
        mIsDragging = true;
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStartTrackingTouch(this);
        }
    }

    /**
     * This occurs when the drag has completed.  This will trigger an update to the current
     * {@link OnSeekBarChangeListener} listener, if there exists one.
     */
    void onStopTrackingTouch() {
        mIsDragging = false;
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStopTrackingTouch(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isEnabled()) {
            int progress = getProgress();
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Left and right D-pad keys step by exactly 1, regardless of the
                // keyProgressIncrement. At either end, the key falls through to the superclass.
                if (progress > 0) {
                    setProgress(progress - 1, true);
                    onKeyChange();
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (progress < getMax()) {
                    setProgress(progress + 1, true);
                    onKeyChange();
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        if (super.performAccessibilityAction(action, arguments)) {
            // The listener is only told about accessibility changes that the superclass reports as
            // handled, and they are flagged as coming from the user.
            onProgressRefresh(true);
            return true;
        }
        return false;
    }

    /**
     * Sets the progress as not coming from the user.  See {@link #setProgress(int, boolean)}.
     *
     * @param pProgress the new progress to set
     */
    @Override
    public synchronized void setProgress(int pProgress) {
        setProgress(pProgress, false);
    }

    /**
     * ProgressBar's setProgressInternal(int, boolean, boolean) is hidden.  Use this to access it
     * via reflection.
     *
     * @param pProgress the new progress to set
     * @param fromUser  Whether the update is coming from a user touch event or not.  Passed
     *                  into the {@link OnSeekBarChangeListener#onProgressChanged} listener.
     */
    @Override
    public synchronized void setProgress(int pProgress, boolean fromUser) {
        try {
            // The internal setter is not overridden here, so the superclass implementation runs
            // (the public two-argument setProgress would dispatch back to this override). If the
            // lookup or call fails, the error is only logged and progress and listeners stay
            // unchanged.
            Method m = ProgressBar.class.getDeclaredMethod(
                    "setProgressInternal", int.class, boolean.class, boolean.class
            );
            m.setAccessible(true);
            m.invoke(this, pProgress, fromUser, false);
            // The listener is notified after every successful set, including non-user calls and
            // the re-set that onLayout does on each layout.
            onProgressRefresh(fromUser);
        } catch (NoSuchMethodException | InvocationTargetException |
                IllegalArgumentException | IllegalAccessException e) {
            Log.e(
                    TAG, "Failed to invoke setProgress(int, boolean) on the " +
                            "parent",
                    e
            );
        }
    }

    @Override
    public void setIndeterminateDrawable(Drawable pD) {
        mIndeterminateDrawable = pD;
        applyIndeterminateTint();
    }

    @Override
    public void setIndeterminateDrawableTiled(Drawable pD) {
        // Unlike setIndeterminateDrawable, the tiled variant stores the drawable without applying
        // the current tint.
        mIndeterminateDrawable = pD;
    }

    @Override
    public Drawable getIndeterminateDrawable() {
        return mIndeterminateDrawable;
    }

    @Override
    public void setIndeterminateTintList(ColorStateList pTint) {
        super.setIndeterminateTintList(pTint);
        applyIndeterminateTint();
    }

    @Override
    public void setIndeterminateTintMode(PorterDuff.Mode pTintMode) {
        super.setIndeterminateTintMode(pTintMode);
        applyIndeterminateTint();
    }

    private void applyIndeterminateTint() {
        final ColorStateList tints = getIndeterminateTintList();
        final PorterDuff.Mode tintMode = getIndeterminateTintMode();

        if (mIndeterminateDrawable != null && (tints != null || tintMode != null)) {
            // The drawable is mutated before tinting so that the tint does not spread to other
            // users sharing the same drawable state.
            mIndeterminateDrawable = mIndeterminateDrawable.mutate();
            if (tints != null) {
                mIndeterminateDrawable.setTintList(tints);
            }

            if (tintMode != null) {
                mIndeterminateDrawable.setTintMode(tintMode);
            }

            if (mIndeterminateDrawable.isStateful()) {
                mIndeterminateDrawable.setState(getDrawableState());
            }
        }
    }

    @Override
    public Drawable getProgressDrawable() {
        Log.v(TAG, "Ring progress bar does not support drawables getProgressDrawable()");
        return super.getProgressDrawable();
    }

    @Override
    public void setProgressDrawable(Drawable pD) {
        Log.wtf(TAG, "Ring progress bar does not support drawables");
    }

    @Override
    public void setProgressTintList(ColorStateList tint) {
        Log.wtf(TAG, "Ring progress bar does not support tints");
    }

    @Override
    public ColorStateList getProgressTintList() {
        Log.wtf(TAG, "Ring progress bar does not support tints");
        return super.getProgressTintList();
    }

    @Override
    public void setProgressTintMode(PorterDuff.Mode tintMode) {
        Log.wtf(TAG, "Ring progress bar does not support tints");
    }

    @Override
    public PorterDuff.Mode getProgressTintMode() {
        Log.wtf(TAG, "Ring progress bar does not support tints");
        return super.getProgressTintMode();
    }

    @Override
    public void setProgressBackgroundTintList(ColorStateList tint) {
        Log.wtf(TAG, "Ring progress bar does not support tints");
    }

    @Override
    public ColorStateList getProgressBackgroundTintList() {
        Log.wtf(TAG, "Ring progress bar does not support tints");
        return super.getProgressBackgroundTintList();
    }

    @Override
    public void setProgressBackgroundTintMode(PorterDuff.Mode tintMode) {
        Log.wtf(TAG, "Ring progress bar does not support tints");
    }

    @Override
    public PorterDuff.Mode getProgressBackgroundTintMode() {
        Log.wtf(TAG, "Ring progress bar does not support tints");
        return super.getProgressBackgroundTintMode();
    }

    @Override
    public void setSecondaryProgressTintList(ColorStateList tint) {
        Log.wtf(TAG, "Ring progress bar does not support tints");
    }

    @Override
    public ColorStateList getSecondaryProgressTintList() {
        Log.wtf(TAG, "Ring progress bar does not support tints");
        return super.getSecondaryProgressTintList();
    }

    @Override
    public void setSecondaryProgressTintMode(PorterDuff.Mode tintMode) {
        Log.wtf(TAG, "Ring progress bar does not support tints");
    }

    @Override
    public PorterDuff.Mode getSecondaryProgressTintMode() {
        Log.wtf(TAG, "Ring progress bar does not support tints");
        return super.getSecondaryProgressTintMode();
    }

    @Override
    public void setProgressDrawableTiled(Drawable pD) {
        Log.wtf(TAG, "Ring progress bar does not support drawables (setProgressDrawableTiled)");
    }

    @Override
    protected boolean verifyDrawable(Drawable pD) {
        return super.verifyDrawable(pD);
    }
}
