package amazon.fluid.widget;

import amazon.fluid.alexa.R;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageButton;

import java.util.Objects;

/**
 * <p>A customizable ImageButton based on the design style of Fluid. Use
 * this to create gradient buttons and other elements with LevelList background drawables.
 *
 */
public class PanelImageButton extends ImageButton {

    /**
     * The gradient color applied to the drawable
     */
    private int mGradientColor = Color.WHITE;

    /**
     * The gradient level applied to the drawable
     */
    private int mGradientLevel = 0;

    /**
     * The default resting elevation of the button.
     */
    private float mElevationHeight = 16f;

    /**
     * Creates a new panel image button, sets default styling options.
     */
    public PanelImageButton(Context context, AttributeSet attrs, int defaultStyle,
                            int defaultStyleResource) {
        // The superclass must finish construction before init, since init reads resources and sets
        // the background-dependent gradient through drawableStateChanged.
        super(context, attrs, defaultStyle, defaultStyleResource);

        init(context, attrs, defaultStyle, defaultStyleResource);
    }

    /**
     * Creates a new panel image button, sets default styling options.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public PanelImageButton(Context context) {
        this(context, null);
    }

    /**
     * Creates a new panel image button, sets default styling options.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public PanelImageButton(Context context, AttributeSet attrs) {
        // Delegates with the theme attribute so theme-level defaults apply when inflated from XML
        // without an explicit style.
        this(context, attrs, R.attr.f_panelImageButtonStyle);
    }

    /**
     * Creates a new panel image button, sets default styling options.
     *
     * @param context      The Context the view is running in, through which it can
     *                     access the current theme, resources, etc.
     * @param attrs        The attributes of the XML tag that is inflating the view.
     * @param defaultStyle An attribute in the current theme that contains a
     *                     reference to a style resource that supplies default values for
     *                     the view. Can be 0 to not look for defaults.
     */
    public PanelImageButton(Context context, AttributeSet attrs, int defaultStyle) {
        this(context, attrs, defaultStyle, 0);
    }

    /**
     * Elevation is loaded before reading attributes because setBehaviorFromAttrs applies
     * mElevationHeight when a gradient level is set.
     */
    private void init(Context context, AttributeSet attrs, int defaultStyle, int defaultStyleResource) {
        final Resources resources = getResources();
        mElevationHeight = resources.getDimension(R.dimen.f_panel_button_elevation);

        setBehaviorFromAttrs(context, attrs, defaultStyle, defaultStyleResource);

        ViewOutlineProvider vop = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Corner radius of half the height gives pill-shaped ends; with clipToOutline the
                // background and ripple are clipped to that shape.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), view.getHeight() / 2);
            }
        };

        setOutlineProvider(vop);
        setClipToOutline(true);
    }

    /**
     * Read in content from the attributes for this view.
     *
     * @see #init(Context, AttributeSet, int, int)
     */
    public void setBehaviorFromAttrs(Context context, AttributeSet attrs, int defStyle, int style) {
        final Resources.Theme theme = context.getTheme();
        final TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.PanelImageButton, defStyle,
                style);
        try {
            final int gradientColor;
            final int gradientLevel;

            // A missing color attribute yields -1, the same value setGradient stores when the
            // level is zero.
            gradientColor = a.getColor(R.styleable.PanelImageButton_f_gradientColor, -1);

            gradientLevel = a.getInt(R.styleable.PanelImageButton_f_gradientLevel, 0);

            // setGradient may clamp the level or reset the color, so the branch below reads the
            // stored fields rather than the raw attribute values.
            setGradient(gradientColor, gradientLevel);

            if (mGradientLevel != 0) {
                // Elevated, with a press animation, only when a gradient is shown
                setElevation(mElevationHeight);
                // A new touch listener replaces any listener set earlier, so calling this again
                // also replaces a caller's own listener.
                updateTouchListener();
            } else {
                setElevation(0);
            }
        } finally {
            a.recycle();
        }
    }

    /**
     * Updates the gradient information used with this panel button.
     *
     * @param gradientColor The gradient color to apply.
     * @param gradientLevel The gradient level to apply
     */
    public void setGradient(int gradientColor, int gradientLevel) {

        // Skips work when nothing changed; because the field starts at white and level 0, a first
        // call with the same values does not reapply the gradient.
        if (gradientColor != mGradientColor || gradientLevel != mGradientLevel) {
            mGradientColor = gradientColor;
            // Clamped into [0,3]; for example 7 becomes 3 and -2 becomes 0.
            mGradientLevel = getBoundedGradientLevel(gradientLevel);

            // If the mGradientLevel is zero, then the background drawable resolves to transparent
            // already, so don't color it
            if (mGradientLevel == 0) {
                mGradientColor = -1;
            }

            // Routes through drawableStateChanged so the gradient is reapplied the same way as on
            // press or focus changes.
            drawableStateChanged();
        }
    }

    public int getGradientColor() {
        return mGradientColor;
    }

    public int getGradientLevel() {
        return mGradientLevel;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // Runs after the superclass so the state list has already picked its current drawable for
        // the new state before it is tinted.
        applyGradient();
    }

    /**
     * Applies the properties for how we should show the gradient on top
     * of the background drawable.
     */
    private void applyGradient() {

        // If the mGradientLevel is zero, then the background drawable resolves to transparent
        // already, so dont apply any color changes
        if (mGradientLevel == 0) {
            return;
        }

        // Requires the background to be a LevelListDrawable whose levels hold StateListDrawables;
        // any other background throws ClassCastException here.
        final LevelListDrawable gradientBackground = (LevelListDrawable) getBackground();
        Objects.requireNonNull(gradientBackground, "gradientBackground must not be null");

        // The level must be set before getCurrent, which returns the child chosen by that level.
        gradientBackground.setLevel(mGradientLevel);

        final StateListDrawable stateListDrawable = (StateListDrawable) gradientBackground.getCurrent();
        Objects.requireNonNull(stateListDrawable, "stateListDrawable must not be null");

        // Reset the color filters by mutating the drawable, otherwise color
        // filters will apply cumulatively.
        final Drawable current = stateListDrawable.getCurrent().mutate();

        // If the drawable is a LayerDrawable, Apply the gradient to the first layer of the
        // LayerDrawable. We want the second layer of the drawable to always be visible: it is
        // the border that specifies where this progress control ends.
        if (current instanceof LayerDrawable) {
            final LayerDrawable layerDrawable = (LayerDrawable) current;
            final Drawable first = layerDrawable.getDrawable(0);
            if (first != null) {
                // Only the first layer is tinted, so the later layer keeps its own color.
                first.setColorFilter(mGradientColor, PorterDuff.Mode.MULTIPLY);
            }
        } else {
            current.setColorFilter(mGradientColor, PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Ensures that the gradient does not go outside the bounds of the min/max level.
     *
     * @param level The level of the gradient
     * @return The bounded gradient level.
     */
    private int getBoundedGradientLevel(int level) {
        // The gradient level range is in [0,3]
        return Math.min(3, Math.max(0, level));
    }

    /**
     * Adds a new listener that makes the button feel like its shadow is shrinking
     * when pressed, and growing when released.
     */
    private void updateTouchListener() {

        final View.OnTouchListener touchListener;

        touchListener = new ElevatedButtonPressTouchListener(
                this, R.animator.f_elevated_button_press_down,
                R.animator.f_elevated_button_press_up);

        setOnTouchListener(touchListener);
    }
}
