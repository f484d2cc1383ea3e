/*
 * Renders Android ProgressBar progress as rings drawn by a RingProgressBarDelegate rather than by
 * drawables. init reads the styled attributes once and builds paint controllers for the primary,
 * indeterminate and tickmark rings, plus secondary and background rings only when their colors are
 * set. It passes them to the delegate, which then handles drawing, indeterminate state, sign of
 * life, visibility and window attach/detach. The view itself keeps the inner radius, start/end
 * angles, the autoscale flag and the indeterminate drawable. The superclass constructor may call
 * setIndeterminate before the delegate exists, so that value is parked and reapplied once init has
 * built the delegate.
 */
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
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

/**
 * <p>
 * RingProgressBar is a ProgressBar that draws its progress as a ring.
 */
public class RingProgressBar extends ProgressBar {
    /**
     * Log tag used by the radius debug message and by every unsupported drawable or tint override.
     */
    private static final String TAG = RingProgressBar.class.getSimpleName();
    /**
     * Assigned once near the end of init; setIndeterminate is the only method here that checks it
     * for null before use.
     */
    private RingProgressBarDelegate mRingProgressBarDelegate;

    /**
     * Inner radius: starts as the ring_inner_radius attribute, then is replaced by whatever the
     * delegate's onDimensionsChanged returns on layout and on some setters.
     */
    private float mRadius;
    /**
     * Start and end angles are not checked for range; onDraw passes them to the delegate on each
     * draw, with attribute defaults of 0 and 360.
     */
    private int mStartAngle;
    private int mEndAngle;
    /**
     * Passed to every onDimensionsChanged call so the delegate can decide whether to scale the
     * radius to fit the view.
     */
    private boolean mAutoscaleRadius;
    /**
     * The indeterminate drawable is held here, not in the superclass, because the setters that
     * store it are overridden and do not call super.
     */
    private Drawable mIndeterminateDrawable;
    /**
     * Dash pattern handed to the delegate together with the sign-of-life flag.
     */
    private DashPathEffect mDashPathEffect;
    // Written only while the superclass constructor runs; it has no initializer so that the value
    // is not reset once this class's fields are initialized.
    private boolean mConstructorIndeterminate;

    public RingProgressBar(Context context) {
        this(context, null);
    }

    public RingProgressBar(Context context, AttributeSet attrs) {
        // With no style attribute given, the control's default style attribute supplies the theme
        // defaults.
        this(context, attrs, R.attr.f_progressBarMediaControllerStyle);
    }

    public RingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RingProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The superclass constructor runs before init, and overridden methods it calls see the
        // delegate still null.
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Builds every paint controller from the attributes, creates the delegate, and applies the
     * states recorded or read during construction.
     */
    private void init(AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        // Dashes 4.5 pixels on and 4.5 pixels off, with phase 0.
        mDashPathEffect = new DashPathEffect(new float[]{4.5f, 4.5f}, 0);

        // Values resolve from XML attributes first, then defStyleAttr, then defStyleRes; the array
        // is recycled in the finally block.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.RingProgressBar, defStyleAttr, defStyleRes
        );

        try {
            mStartAngle = a.getInt(R.styleable.RingProgressBar_start_angle_deg, 0);
            mEndAngle = a.getInt(R.styleable.RingProgressBar_end_angle_deg, 360);
            // The stored orientation is the attribute minus 90 degrees, so an attribute of 0
            // becomes -90 and an attribute of 90 becomes 0.
            final int orientationAngle =
                    a.getInt(R.styleable.RingProgressBar_orientation_angle_deg, 0) - 90;
            // getDimension returns pixels for the attribute, while the fallback 100 is already a
            // raw pixel value.
            mRadius = a.getDimension(R.styleable.RingProgressBar_ring_inner_radius, 100);

            // Background thickness defaults to the ring thickness when background_thickness is
            // absent.
            final float ringThickness = a.getDimension(R.styleable.RingProgressBar_ring_thickness, 5);
            final float indeterminateThickness = a.getDimension(
                    R.styleable.RingProgressBar_indeterminate_thickness, 10);
            final float backgroundThickness = a.getDimension(
                    R.styleable.RingProgressBar_background_thickness, ringThickness);
            final int indeterminateDuration = a.getInt(
                    R.styleable.RingProgressBar_indeterminate_duration, 12000);
            final boolean indeterminateSignOfLife =
                    a.getBoolean(R.styleable.RingProgressBar_indeterminate_sign_of_life, false);
            mAutoscaleRadius = a.getBoolean(R.styleable.RingProgressBar_autoscale_radius, true);

            // The progress color's own alpha is replaced by progress_alpha, which defaults to 102
            // of 255; for example color 0xFF112233 with alpha 102 gives 0x66112233.
            final Integer primaryColor = a.getColor(R.styleable.RingProgressBar_progress_color, Color.BLACK);
            final Integer primaryAlpha = a.getInteger(R.styleable.RingProgressBar_progress_alpha, 102);
            final Integer primaryPartialAlpha = Math.round(primaryAlpha);
            final int primColorWithPartialAlpha  = Color.argb(
                    primaryPartialAlpha,
                    Color.red(primaryColor),
                    Color.green(primaryColor),
                    Color.blue(primaryColor)
            );
            // The primary ring is painted with the partial-alpha color.
            final RingPaintController primaryPaintController =
                    new RingPaintController.Builder()
                            .withOrientationAngle(orientationAngle)
                            .withPaint(primColorWithPartialAlpha, ringThickness, null)
                            .build();

            // Stays null unless secondary_progress_color is set; the color keeps its own alpha
            // because no alpha attribute is applied.
            RingPaintController secondaryPaintController = null;
            if (a.hasValue(R.styleable.RingProgressBar_secondary_progress_color)) {
                final Integer secondaryColor =
                        a.getColor(R.styleable.RingProgressBar_secondary_progress_color, Color.BLACK);
                secondaryPaintController =
                        new RingPaintController.Builder()
                                .withOrientationAngle(orientationAngle)
                                .withPaint(secondaryColor, ringThickness, null)
                                .build();
            }

            // Stays null unless background_color is set; background_alpha defaults to 0, so the
            // ring is fully transparent unless an alpha is also given.
            RingPaintController backgroundPaintController = null;
            if (a.hasValue(R.styleable.RingProgressBar_background_color)) {
                final Integer backgroundColor =
                        a.getColor(R.styleable.RingProgressBar_background_color, Color.BLACK);
                final Integer backgroundAlpha =
                        a.getInteger(R.styleable.RingProgressBar_background_alpha, 0);
                final Integer backgroundPartialAlpha = Math.round(backgroundAlpha);
                final int bgColorWithPartialAlpha = Color.argb(
                        backgroundPartialAlpha,
                        Color.red(backgroundColor),
                        Color.green(backgroundColor),
                        Color.blue(backgroundColor)
                );
                backgroundPaintController =
                        new RingPaintController.Builder()
                                .withOrientationAngle(orientationAngle)
                                .withPaint(bgColorWithPartialAlpha, backgroundThickness, null)
                                .build();
            }

            // The indeterminate ring uses the raw progress color, keeping that color's own alpha
            // rather than progress_alpha.
            final RingPaintController indeterminatePaintController =
                    new RingPaintController.Builder()
                            .withOrientationAngle(orientationAngle)
                            .withPaint(primaryColor, indeterminateThickness, null)
                            .build();

            // A missing tickmarks resource gives resource id 0, which maps to an empty array
            // instead of a resource lookup.
            final int tickmarkId = a.getResourceId(R.styleable.RingProgressBar_tickmarks, 0);
            final int[] tickmarks = tickmarkId == 0 ? new int[0] : getResources().getIntArray(tickmarkId);
            // tickmark_alpha is read here but used only when tickmark_color is also set.
            final Integer tickmarkAlpha = a.getInteger(R.styleable.RingProgressBar_tickmark_alpha, 102);

            // Without tickmark_color, tickmarks reuse the primary partial-alpha color, e.g.
            // 0x66112233 from the example above.
            int tickmarkColor = primColorWithPartialAlpha;
            if (a.hasValue(R.styleable.RingProgressBar_tickmark_color)) {
                final Integer selectedtickmarkColor =
                        a.getColor(R.styleable.RingProgressBar_tickmark_color, Color.BLACK);
                tickmarkColor = Color.argb(
                        Math.round(tickmarkAlpha),
                        Color.red(selectedtickmarkColor),
                        Color.green(selectedtickmarkColor),
                        Color.blue(selectedtickmarkColor)
                );
            }

            // Each tickmark spans 2 degrees of sweep by default and uses the ring thickness.
            final float tickmarkSweep = a.getFloat(R.styleable.RingProgressBar_tickmark_sweep, 2f);
            final TickmarkPaintController tickmarkPaintController =
                    new TickmarkPaintController.Builder()
                            .withOrientationAngle(orientationAngle)
                            .withPaint(tickmarkColor, ringThickness, null)
                            .withTickmarks(tickmarks)
                            .withSweep(tickmarkSweep)
                            .build();

            // Secondary and background controllers may be null here when their colors were not
            // configured.
            mRingProgressBarDelegate = new RingProgressBarDelegate(
                    primaryPaintController,
                    indeterminatePaintController,
                    secondaryPaintController,
                    backgroundPaintController,
                    tickmarkPaintController,
                    indeterminateDuration
            );

            // Re-applies the indeterminate state the superclass chose during its own construction,
            // which was recorded while the delegate was still null.
            setIndeterminate(mConstructorIndeterminate);
            // Sign of life is applied after the indeterminate state has been restored.
            setSignOfLife(indeterminateSignOfLife);
            // Tint is reapplied to whatever indeterminate drawable was stored during construction,
            // now that the tint list and mode can be read.
            applyIndeterminateTint();
        } finally {
            // Recycling in finally releases the TypedArray even when reading an attribute throws.
            a.recycle();
        }
    }

    /**
     * The delegate receives this view and the shared dash effect along with the flag.
     */
    public void setSignOfLife(final boolean signOfLife) {
        mRingProgressBarDelegate.setSignOfLife(this, signOfLife, mDashPathEffect);
    }

    /**
     * Keeps the RGB of the background controller's current color and swaps only the alpha; e.g.
     * alpha 128 on 0x00FF0000 gives 0x80FF0000.
     */
    public void setBackgroundAlpha(int alpha) {
        int backgroundColor = mRingProgressBarDelegate.getBackgroundRingController().getColor();
        mRingProgressBarDelegate.setBackgroundColor(Color.argb(
                alpha,
                Color.red(backgroundColor),
                Color.green(backgroundColor),
                Color.blue(backgroundColor)
        ));
    }

    /**
     * Before layout the requested radius is stored as given, and onLayout later passes it through
     * onDimensionsChanged; after layout the delegate's result is stored at once.
     */
    public void setRingInnerRadius(float ringInnerRadius) {
        float newRadius =
                mRingProgressBarDelegate.onDimensionsChanged(this, ringInnerRadius, mAutoscaleRadius);
        if (isLaidOut()) {
            mRadius = newRadius;
        } else {
            mRadius = ringInnerRadius;
        }
        Log.d(TAG, "Using: " + mRadius);
        invalidate();
    }

    public float getRingInnerRadius() {
        return mRadius;
    }

    /**
     * Start and end angles take effect on the next draw through the delegate's onDraw.
     */
    public void setStartAngleDeg(int startAngle) {
        mStartAngle = startAngle;
        invalidate();
    }

    public int getStartAngleDeg() {
        return mStartAngle;
    }

    public void setEndAngleDeg(int endAngle) {
        mEndAngle = endAngle;
        invalidate();
    }

    public int getEndAngleDeg() {
        return mEndAngle;
    }

    /**
     * The value is passed to the delegate as given, without the 90 degree offset applied in init.
     */
    public void setOrientationAngleDeg(int orientationAngle) {
        mRingProgressBarDelegate.setOrientationAngle(orientationAngle);
        invalidate();
    }

    public int getOrientationAngleDeg() {
        return mRingProgressBarDelegate.getOrientationAngle();
    }

    /**
     * Only the primary and secondary rings change; background, indeterminate and tickmark
     * thicknesses keep their values.
     */
    public void setRingThickness(float ringThickness) {
        mRingProgressBarDelegate.setPrimaryThickness(ringThickness);
        mRingProgressBarDelegate.setSecondaryThickness(ringThickness);

        //resetting actual dimensions only after onLayout so that call is always valid
        if (isLaidOut()) {
            mRadius = mRingProgressBarDelegate.onDimensionsChanged(this, mRadius, mAutoscaleRadius);
        }
        invalidate();
    }

    public float getRingThickness() {
        return mRingProgressBarDelegate.getPrimaryThickness();
    }

    /**
     * onDimensionsChanged's return value is not stored here, so mRadius keeps its value until the
     * next layout or a radius or ring-thickness change.
     */
    public void setBackgroundThickness(float backgroundThickness) {
        mRingProgressBarDelegate.setBackgroundThickness(backgroundThickness);
        mRingProgressBarDelegate.onDimensionsChanged(this, mRadius, mAutoscaleRadius);
        invalidate();
    }

    public float getBackgroundThickness() {
        return mRingProgressBarDelegate.getBackgroundThickness();
    }

    /**
     * As with background thickness, the recomputed radius from the delegate is not kept in
     * mRadius.
     */
    public void setIndeterminateThickness(float indeterminateThickness) {
        mRingProgressBarDelegate.setIndeterminateThickness(indeterminateThickness);
        mRingProgressBarDelegate.onDimensionsChanged(this, mRadius, mAutoscaleRadius);
        invalidate();
    }

    public float getIndeterminateThickness() {
        return mRingProgressBarDelegate.getIndeterminateThickness();
    }

    /**
     * Only forwards the duration to the delegate; no redraw is requested here.
     */
    public void setIndeterminateDuration(int duration) {
        mRingProgressBarDelegate.setDuration(duration);
    }

    public int getIndetermianteDuration() {
        return mRingProgressBarDelegate.getDuration();
    }

    /**
     * Same effect as setSignOfLife.
     */
    public void setIndeterminateSignOfLife(boolean areOnThisPlane) {
        setSignOfLife(areOnThisPlane);
    }

    /**
     * The new flag is given to the delegate immediately; mRadius is updated from it on the next
     * layout.
     */
    public void setAutoscaleRadius(boolean autoscaleRadius) {
        mAutoscaleRadius = autoscaleRadius;
        mRingProgressBarDelegate.onDimensionsChanged(this, mRadius, mAutoscaleRadius);
        invalidate();
    }

    public boolean getAutoscaleRadius() {
        return mAutoscaleRadius;
    }

    /**
     * Color setters only forward to the delegate and do not invalidate here.
     */
    public void setProgressColor(int color) {
        mRingProgressBarDelegate.setPrimaryColor(color);
    }

    public int getProgressColor() {
        return mRingProgressBarDelegate.getPrimaryColor();
    }

    /**
     * Overrides View's background color so it colors the background ring instead of the view's own
     * background.
     */
    @Override
    public void setBackgroundColor(int color) {
        mRingProgressBarDelegate.setBackgroundColor(color);
    }

    public int getBackgroundColor() {
        return mRingProgressBarDelegate.getBackgroundColor();
    }

    public void setSecondaryProgressColor(int color) {
        mRingProgressBarDelegate.setSecondaryColor(color);
    }

    public int getSecondaryProgressColor() {
        return mRingProgressBarDelegate.getSecondaryColor();
    }

    /**
     * Use {@link #setIndeterminateTintList(ColorStateList)} instead.
     **/
    @Deprecated
    public void setIndeterminateColor(int color) {
        // A single empty state set matches every drawable state, so the color applies in all
        // states.
        setIndeterminateTintList(new ColorStateList(
                new int[][]{new int[0]},
                new int[]{color}
        ));
    }

    public int getTickmarkColor() {
        return mRingProgressBarDelegate.getTickmarkColor();
    }

    public void setTickmarkColor(int color) {
        mRingProgressBarDelegate.setTickmarkColor(color);
        invalidate();
    }

    public int[] getTickmarkPositions() {
        return mRingProgressBarDelegate.getTickmarkPositions();
    }

    public void setTickmarkPositions(int[] tickmarks) {
        mRingProgressBarDelegate.setTickmarkPositions(tickmarks);
        invalidate();
    }

    public float getTickmarkSweep() {
        return mRingProgressBarDelegate.getTickmarkSweep();
    }

    public void setTickmarkSweep(float tickmarkSweep) {
        mRingProgressBarDelegate.setTickmarkSweep(tickmarkSweep);
        invalidate();
    }

    public float getTickmarkThickness() {
        return mRingProgressBarDelegate.getTickmarkThickness();
    }

    public void setTickmarkThickness(float tickmarkThickness) {
        mRingProgressBarDelegate.setTickmarkThickness(tickmarkThickness);
        invalidate();
    }

    /**
     * On every layout the radius is recomputed from the current mRadius, so with autoscale on, the
     * stored radius can change on each pass.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        mRadius = mRingProgressBarDelegate.onDimensionsChanged(this, mRadius, mAutoscaleRadius);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The delegate receives the view and the stored angles on each draw.
        mRingProgressBarDelegate.onDraw(this, canvas, mStartAngle, mEndAngle);
    }

    @Override
    public synchronized boolean isIndeterminate() {
        return mRingProgressBarDelegate.isIndeterminate();
    }

    @Override
    public synchronized void setIndeterminate(boolean indeterminate) {
        // mRingProgressBarDelegate can be null when this function is
        // called from superclass' constructor
        if (mRingProgressBarDelegate != null) {
            mRingProgressBarDelegate.setIndeterminate(this, indeterminate);
        } else {
            mConstructorIndeterminate = indeterminate;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Passes this view as the changed view, whereas onVisibilityChanged may report an ancestor
        // whose visibility changed.
        super.setVisibility(visibility);
        mRingProgressBarDelegate.onVisibilityChanged(this, visibility);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        mRingProgressBarDelegate.onVisibilityChanged(changedView, visibility);
    }

    @Override
    protected void onAttachedToWindow() {
        // The delegate is told after the superclass has finished its own attach and detach work.
        super.onAttachedToWindow();
        mRingProgressBarDelegate.onAttachedToWindow(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mRingProgressBarDelegate.onDetachedFromWindow();
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        // Nothing to do, as we do not support custom drawables.
    }

    @Override
    public void setIndeterminateDrawable(Drawable drawable) {
        this.mIndeterminateDrawable = drawable;
        applyIndeterminateTint();
    }

    @Override
    public void setIndeterminateDrawableTiled(Drawable drawable) {
        this.mIndeterminateDrawable = drawable;
    }

    @Override
    public Drawable getIndeterminateDrawable() {
        return mIndeterminateDrawable;
    }

    @Override
    public void setIndeterminateTintList(ColorStateList tint) {
        super.setIndeterminateTintList(tint);
        applyIndeterminateTint();
    }

    @Override
    public void setIndeterminateTintMode(PorterDuff.Mode tintMode) {
        super.setIndeterminateTintMode(tintMode);
        applyIndeterminateTint();
    }

    /**
     * Applies the indeterminate tint list and tint mode to the indeterminate drawable.
     */
    private void applyIndeterminateTint() {
        ColorStateList tint = getIndeterminateTintList();
        PorterDuff.Mode mode = getIndeterminateTintMode();

        // && binds tighter than ||, so this returns when there is no drawable, or when both tint
        // and mode are null.
        if (mIndeterminateDrawable == null || tint == null && mode == null) {
            return;
        }

        // Mutating first keeps the tint from reaching other drawables that share the same constant
        // state.
        mIndeterminateDrawable = mIndeterminateDrawable.mutate();

        if (tint != null) {
            mIndeterminateDrawable.setTintList(tint);
        }

        if (mode != null) {
            mIndeterminateDrawable.setTintMode(mode);
        }

        // A stateful drawable is synced to the view's current drawable state so a state-dependent
        // tint shows the right color.
        if (mIndeterminateDrawable.isStateful()) {
            mIndeterminateDrawable.setState(getDrawableState());
        }
    }

    /**
     * Progress drawable and tint getters log and return the superclass values, which the rings
     * never use.
     */
    @Override
    public Drawable getProgressDrawable() {
        Log.wtf(TAG, "Ring progress bar does not support drawables");
        return super.getProgressDrawable();
    }

    @Override
    public void setProgressDrawable(final Drawable drawable) {
        Log.wtf(TAG, "Ring progress bar does not support drawables");
    }

    @Override
    protected boolean verifyDrawable(final Drawable who) {
        Log.wtf(TAG, "Ring progress bar does not support drawables");
        return super.verifyDrawable(who);
    }

    @Override
    public void setProgressTintList(final ColorStateList tint) {
        Log.wtf(TAG, "Ring progress bar does not support tints");
    }

    @Override
    public ColorStateList getProgressTintList() {
        Log.wtf(TAG, "Ring progress bar does not support tints");
        return super.getProgressTintList();
    }

    @Override
    public void setProgressTintMode(final PorterDuff.Mode tintMode) {
        Log.wtf(TAG, "Ring progress bar does not support tints");
    }

    @Override
    public PorterDuff.Mode getProgressTintMode() {
        Log.wtf(TAG, "Ring progress bar does not support tints");
        return super.getProgressTintMode();
    }

    @Override
    public void setProgressBackgroundTintList(final ColorStateList tint) {
        Log.wtf(TAG, "Ring progress bar does not support tints");
    }

    @Override
    public ColorStateList getProgressBackgroundTintList() {
        Log.wtf(TAG, "Ring progress bar does not support tints");
        return super.getProgressBackgroundTintList();
    }

    @Override
    public void setProgressBackgroundTintMode(final PorterDuff.Mode tintMode) {
        Log.wtf(TAG, "Ring progress bar does not support tints");
    }

    @Override
    public PorterDuff.Mode getProgressBackgroundTintMode() {
        Log.wtf(TAG, "Ring progress bar does not support tints");
        return super.getProgressBackgroundTintMode();
    }

    @Override
    public void setSecondaryProgressTintList(final ColorStateList tint) {
        Log.wtf(TAG, "Ring progress bar does not support tints");
    }

    @Override
    public ColorStateList getSecondaryProgressTintList() {
        Log.wtf(TAG, "Ring progress bar does not support tints");
        return super.getSecondaryProgressTintList();
    }

    @Override
    public void setSecondaryProgressTintMode(final PorterDuff.Mode tintMode) {
        Log.wtf(TAG, "Ring progress bar does not support tints");
    }

    @Override
    public PorterDuff.Mode getSecondaryProgressTintMode() {
        Log.wtf(TAG, "Ring progress bar does not support tints");
        return super.getSecondaryProgressTintMode();
    }

    @Override
    public void setProgressDrawableTiled(final Drawable drawable) {
        Log.wtf(TAG, "Ring progress bar does not support drawables");
    }
}
