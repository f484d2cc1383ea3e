/*
 * Creates and binds RingProgressBar views, mapping fourteen template keys onto the ring's radius,
 * angle, thickness, animation and colour setters. init must run before bind, because it builds the
 * property objects that bind reads. The base ProgressBar binding runs first and the ring-specific
 * setters follow; each setter is called only when ready() reports its value as available for the
 * given data, so a missing key leaves the widget's current value unchanged.
 */
package com.amazon.gloria.fluid.proto;

import amazon.fluid.widget.RingProgressBar;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.gloria.ViewFactory;
import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.property.BooleanProperty;
import com.amazon.gloria.property.FloatProperty;
import com.amazon.gloria.property.IntegerProperty;
import com.amazon.gloria.proto.ProtoProgressBar;
import com.amazon.gloria.resources.Ids;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responsible for inflating and binding the {@link amazon.fluid.widget.RingProgressBar } widget.
 */

public class ProtoRingProgressBar extends ProtoProgressBar
{
    //region Class methods

    public static final String TYPE = "RingProgressBar";
    public static final Class<? extends View> VIEW_CLASS = RingProgressBar.class;

    //endregion Class methods

    //region Variables

    private IntegerProperty mBackgroundAlpha;
    /**
     * Whether the ring scales its radius on its own, read from the autoscaleRadius key.
     */
    private BooleanProperty mAutoScaleRadius;
    private FloatProperty mRingInnerRadius;
    private IntegerProperty mStartAngle;
    private IntegerProperty mEndAngle;
    /**
     * The three angle properties hold degrees, as the Deg suffix on their template keys shows.
     */
    private IntegerProperty mOrientationAngle;
    private FloatProperty mRingThickness;
    private FloatProperty mBackgroundThickness;
    private FloatProperty mIndeterminateThickness;
    private IntegerProperty mIndeterminateDuration;
    private BooleanProperty mSignOfLife;
    /**
     * The three colours are plain IntegerProperty values rather than ColorProperty, so the
     * template must supply them as integers.
     */
    private IntegerProperty mProgressColor;
    private IntegerProperty mSecondaryProgressColor;
    private IntegerProperty mIndeterminateColor;

    //endregion Variables

    //region Public methods

    /**
     * Instantiates ProtoRingProgressBar object from configuration data
     * @param template configuration data
     * @param ids resource map of ids
     * @param attrs attributes with views captured
     */
    public ProtoRingProgressBar(final JSONObject template, final Ids ids, final IAttributes attrs)
    {
        super(template, ids, attrs);
    }

    //endregion Public methods

    //region ProtoProgressBar methods

    @Override
    public void init(final Context context, final DisplayMetrics metrics)
            throws JSONException
    {
        super.init(context, metrics);

        // Some template keys differ from the field names, such as autoscaleRadius and the Deg
        // suffix on startAngleDeg, endAngleDeg and orientationAngleDeg.
        mBackgroundAlpha = IntegerProperty.create(mTemplate, "backgroundAlpha");
        mAutoScaleRadius = BooleanProperty.create(mTemplate, "autoscaleRadius");
        mRingInnerRadius = FloatProperty.create(mTemplate, "ringInnerRadius");
        mStartAngle = IntegerProperty.create(mTemplate, "startAngleDeg");
        mEndAngle = IntegerProperty.create(mTemplate, "endAngleDeg");
        mOrientationAngle = IntegerProperty.create(mTemplate, "orientationAngleDeg");
        mRingThickness = FloatProperty.create(mTemplate, "ringThickness");
        mBackgroundThickness = FloatProperty.create(mTemplate, "backgroundThickness");
        mIndeterminateThickness = FloatProperty.create(mTemplate, "indeterminateThickness");
        mIndeterminateDuration = IntegerProperty.create(mTemplate, "indeterminateDuration");
        mSignOfLife = BooleanProperty.create(mTemplate, "signOfLife");
        mProgressColor = IntegerProperty.create(mTemplate, "progressColor");
        mSecondaryProgressColor = IntegerProperty.create(mTemplate, "secondaryProgressColor");
        mIndeterminateColor = IntegerProperty.create(mTemplate, "indeterminateColor");
    }

    @Override
    public RingProgressBar inflate(final Context context)
    {
        // A layout resource takes precedence; its root must be a RingProgressBar or the cast
        // throws ClassCastException.
        if (mLayoutResId != 0) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            final ViewGroup dummyParent = ensureDummyParent(context);
            return (RingProgressBar)inflater.inflate(mLayoutResId, dummyParent, false);
        }

        // Built in code with no attribute set, a default style attribute of 0 and the template's
        // style resource.
        return new RingProgressBar(context, null, 0, mStyleResId);
    }

    /**
     * Applies ProtoRingProgressBar to view
     * @param view view to be bound
     * @param data data to use to bind that view
     */
    @Override
    public void bind(final View view, final JSONObject data, final ViewFactory.Listener listener)
            throws JSONException
    {
        super.bind(view, data, listener);

        // The type check comes after the base bind, so a view of another type still gets the
        // ProgressBar bindings and skips only the ring setters.
        if (!(view instanceof RingProgressBar))
            return;

        RingProgressBar ringProgressBar = (RingProgressBar)view;

        if (ready(mBackgroundAlpha, data)) {
            ringProgressBar.setBackgroundAlpha(mBackgroundAlpha.get(data, mAttributes));
        }

        if (ready(mAutoScaleRadius, data)) {
            ringProgressBar.setAutoscaleRadius(mAutoScaleRadius.get(data, mAttributes));
        }

        if (ready(mRingInnerRadius, data)) {
            ringProgressBar.setRingInnerRadius(mRingInnerRadius.get(data, mAttributes));
        }

        // Start, end and orientation angles are set one by one, each only when its own key is
        // ready, so a template can set some of them and leave the rest.
        if (ready(mStartAngle, data)) {
            ringProgressBar.setStartAngleDeg(mStartAngle.get(data, mAttributes));
        }

        if (ready(mEndAngle, data)) {
            ringProgressBar.setEndAngleDeg(mEndAngle.get(data, mAttributes));
        }

        if (ready(mOrientationAngle, data)) {
            ringProgressBar.setOrientationAngleDeg(mOrientationAngle.get(data, mAttributes));
        }

        // The three thickness values are floats and are handed to the widget as the template gives
        // them.
        if (ready(mRingThickness, data)) {
            ringProgressBar.setRingThickness(mRingThickness.get(data, mAttributes));
        }

        if (ready(mBackgroundThickness, data)) {
            ringProgressBar.setBackgroundThickness(mBackgroundThickness.get(data, mAttributes));
        }

        if (ready(mIndeterminateThickness, data)) {
            ringProgressBar.setIndeterminateThickness(mIndeterminateThickness.get(data, mAttributes));
        }

        // The indeterminate animation duration is an integer taken from the template unchanged.
        if (ready(mIndeterminateDuration, data)) {
            ringProgressBar.setIndeterminateDuration(mIndeterminateDuration.get(data, mAttributes));
        }

        if (ready(mSignOfLife, data)) {
            ringProgressBar.setSignOfLife(mSignOfLife.get(data, mAttributes));
        }

        // The progress, secondary progress and indeterminate colours come last and are each set
        // independently of the others.
        if (ready(mProgressColor, data)) {
            ringProgressBar.setProgressColor(mProgressColor.get(data, mAttributes));
        }

        if (ready(mSecondaryProgressColor, data)) {
            ringProgressBar.setSecondaryProgressColor(mSecondaryProgressColor.get(data, mAttributes));
        }

        if (ready(mIndeterminateColor, data)) {
            ringProgressBar.setIndeterminateColor(mIndeterminateColor.get(data, mAttributes));
        }
    }

    //endregion ProtoProgressBar methods
}
