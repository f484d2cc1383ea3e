/*
 * Builds and configures a ring-shaped seek bar from a JSON template. The constructor only hands
 * the template, ids and attributes to the base class. init must run before bind, because it turns
 * the fifteen ring keys into property objects and those fields stay null until then. inflate
 * creates the widget either from a layout resource or directly with the configured style. bind
 * applies the base seek bar properties first, then copies each ready ring property from the bound
 * data onto the widget.
 */
package com.amazon.gloria.fluid.proto;

import amazon.fluid.widget.RingSeekBar;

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
import com.amazon.gloria.proto.ProtoAbsSeekBar;
import com.amazon.gloria.resources.Ids;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Protogen wrapper for {@link amazon.fluid.widget.RingSeekBar}
 * <p>
 * The following properties are supported:
 * <pre>{@code
 * "type" : "RingSeekBar",
 * "backgroundAlpha" : 1000,
 * "autoscaleRadius" : true,
 * "ringInnerRadius" : 46.0,
 * "startAngleDeg" : 100,
 * "endAngleDeg" : 350,
 * "orientationAngleDeg" : 1000,
 * "ringThickness" : 5.0,
 * "backgroundThickness" : 2.0,
 * "indeterminateThickness" : 60.0,
 * "indeterminateDuration" : 1000,
 * "signOfLife" : false,
 * "progressColor" : null,
 * "secondaryProgressColor" : null,
 * "indeterminateColor" : null,
 * "radialThumbOffset" : 0.0
 * }</pre>
 */
public class ProtoRingSeekBar extends ProtoAbsSeekBar {
    /**
     * Value of the template's "type" key that this prototype handles, as in the documented
     * example.
     */
    public static final String TYPE = "RingSeekBar";
    /**
     * Widget class that inflate builds, typed as any View subclass.
     */
    public static final Class<? extends View> VIEW_CLASS = amazon.fluid.widget.RingSeekBar.class;

    /**
     * Each property field stays null until init creates it from mTemplate; each one matches one
     * template key read in init and one setter called in bind.
     */
    private IntegerProperty mBackgroundAlpha;
    private BooleanProperty mAutoScaleRadius;
    private FloatProperty mRingInnerRadius;
    private IntegerProperty mStartAngle;
    private IntegerProperty mEndAngle;
    private IntegerProperty mOrientationAngle;
    private FloatProperty mRingThickness;
    private FloatProperty mBackgroundThickness;
    private FloatProperty mIndeterminateThickness;
    private IntegerProperty mIndeterminateDuration;
    private BooleanProperty mSignOfLife;
    /**
     * The three color keys are read through IntegerProperty rather than ColorProperty, and the
     * documented template leaves them null.
     */
    private IntegerProperty mProgressColor;
    private IntegerProperty mSecondaryProgressColor;
    private IntegerProperty mIndeterminateColor;
    private FloatProperty mRadialThumbOffset;

    /**
     * Creates a new prototype instance
     *
     * @param template the json that defines this property
     * @param ids      references to the applications resources
     */
    public ProtoRingSeekBar(JSONObject template, Ids ids, IAttributes attributes) {
        // No template keys are read here; parsing waits for init, when a Context and
        // DisplayMetrics are available.
        super(template, ids, attributes);
    }

    @Override
    public void init(Context context, DisplayMetrics metrics) throws JSONException {
        // The base seek bar properties are created first; the ring keys below are read from the
        // same mTemplate.
        super.init(context, metrics);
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
        mRadialThumbOffset = FloatProperty.create(mTemplate, "radialThumbOffset");
    }

    @Override
    public RingSeekBar inflate(Context context) {
        RingSeekBar view;
        // A non-zero layout resource takes priority over the style, and the root of that layout
        // must be a RingSeekBar or the cast below throws ClassCastException.
        if (mLayoutResId != 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflating against a parent with attachToRoot false lets the inflater build layout
            // params for the root from its XML attributes without adding the view to that parent.
            ViewGroup dummyParent = ensureDummyParent(context);

            view = (RingSeekBar) inflater.inflate(mLayoutResId, dummyParent, false);
        } else {
            // Without a layout, the widget is built with no attribute set, default style attribute
            // 0 and mStyleResId as the style resource; no child views are created on this path,
            // unlike the shadow frame prototypes.
            view = new RingSeekBar(context, null, 0, mStyleResId);
        }

        return view;
    }

    @Override
    public void bind(View v, JSONObject data, ViewFactory.Listener listener) throws JSONException {
        // Base properties are applied even when v is not a RingSeekBar; in that case the method
        // returns right after them.
        super.bind(v, data, listener);
        if (!(v instanceof RingSeekBar)) {
            return;
        }

        final RingSeekBar view = (RingSeekBar) v;
        // Each setter runs only when ready accepts that property for this data. A skipped property
        // leaves the view unchanged, so a view bound a second time keeps whatever an earlier bind
        // set.
        if (ready(mBackgroundAlpha, data)) {
            view.setBackgroundAlpha(mBackgroundAlpha.get(data, mAttributes));
        }
        if (ready(mAutoScaleRadius, data)) {
            view.setAutoscaleRadius(mAutoScaleRadius.get(data, mAttributes));
        }
        if (ready(mRingInnerRadius, data)) {
            view.setRingInnerRadius(mRingInnerRadius.get(data, mAttributes));
        }
        if (ready(mStartAngle, data)) {
            view.setStartAngleDeg(mStartAngle.get(data, mAttributes));
        }
        if (ready(mEndAngle, data)) {
            view.setEndAngleDeg(mEndAngle.get(data, mAttributes));
        }
        if (ready(mOrientationAngle, data)) {
            view.setOrientationAngleDeg(mOrientationAngle.get(data, mAttributes));
        }
        if (ready(mRingThickness, data)) {
            view.setRingThickness(mRingThickness.get(data, mAttributes));
        }
        if (ready(mBackgroundThickness, data)) {
            view.setBackgroundThickness(mBackgroundThickness.get(data, mAttributes));
        }
        if (ready(mIndeterminateThickness, data)) {
            view.setIndeterminateThickness(mIndeterminateThickness.get(data, mAttributes));
        }
        if (ready(mIndeterminateDuration, data)) {
            view.setIndeterminateDuration(mIndeterminateDuration.get(data, mAttributes));
        }
        if (ready(mSignOfLife, data)) {
            view.setSignOfLife(mSignOfLife.get(data, mAttributes));
        }
        if (ready(mProgressColor, data)) {
            view.setProgressColor(mProgressColor.get(data, mAttributes));
        }
        if (ready(mSecondaryProgressColor, data)) {
            view.setSecondaryProgressColor(mSecondaryProgressColor.get(data, mAttributes));
        }
        if (ready(mIndeterminateColor, data)) {
            view.setIndeterminateColor(mIndeterminateColor.get(data, mAttributes));
        }
        if (ready(mRadialThumbOffset, data)) {
            view.setRadialThumbOffset(mRadialThumbOffset.get(data, mAttributes));
        }
    }
}
