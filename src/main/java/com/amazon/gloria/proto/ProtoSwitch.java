/*
 * Produces and binds Switch widgets from a JSON template. init reads five switch properties from
 * the template and converts the two dimension properties with the display metrics. inflate creates
 * the widget from a layout or in code. bind lets the compound-button superclass bind first, then
 * applies each property that is ready for the given data. init must run before bind, because the
 * property fields stay null until init assigns them.
 */
package com.amazon.gloria.proto;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.amazon.gloria.ViewFactory;
import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.property.BooleanProperty;
import com.amazon.gloria.property.IntegerDimensionProperty;
import com.amazon.gloria.property.StringProperty;
import com.amazon.gloria.resources.Ids;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A prototype for a switch.
 */
public class ProtoSwitch extends ProtoCompoundButton {
    /**
     * The view class.
     */
    public static final Class<? extends View> VIEW_CLASS = Switch.class;

    /**
     * The Gloria type name.
     */
    public static final String TYPE = "Switch";

    private BooleanProperty mShowText;

    private IntegerDimensionProperty mSwitchMinWidth;

    private IntegerDimensionProperty mSwitchPadding;

    private StringProperty mTextOff;

    private StringProperty mTextOn;

    public ProtoSwitch(final JSONObject view, final Ids ids, final IAttributes attributes)
            throws JSONException {
        super(view, ids, attributes);
    }

    @Override
    public void init(final Context context, final DisplayMetrics metrics) throws JSONException {
        super.init(context, metrics);
        mShowText = BooleanProperty.create(mTemplate, "showText");
        // Dimensions are resolved against metrics here, so bind can pass the resulting integers
        // straight to the pixel-based Switch setters.
        mSwitchMinWidth = IntegerDimensionProperty.create(mTemplate, "switchMinWidth", metrics);
        mSwitchPadding = IntegerDimensionProperty.create(mTemplate, "switchPadding", metrics);
        mTextOff = StringProperty.create(mTemplate, "textOff");
        mTextOn = StringProperty.create(mTemplate, "textOn");
    }

    @Override
    public Switch inflate(final Context context) {
        // When a layout is set, the layout's root must be a Switch, or the cast throws
        // ClassCastException.
        if (mLayoutResId != 0) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            final ViewGroup parent = ensureDummyParent(context);
            return (Switch) inflater.inflate(mLayoutResId, parent, false);
        } else {
            // Passing 0 as defStyleAttr skips the theme's default style attribute, so only
            // mStyleResId supplies the widget's defaults.
            final Switch view = new Switch(context, null, 0, mStyleResId);

            // Clear the default on/off labels.
            view.setTextOff("");
            view.setTextOn("");

            return view;
        }
    }

    @Override
    public void bind(final View view, final JSONObject data, final ViewFactory.Listener listener)
            throws JSONException {
        super.bind(view, data, listener);

        // The superclass has already bound the shared attributes, so a view of another type simply
        // skips the switch-specific part instead of failing the cast below.
        if (!(view instanceof Switch)) {
            return;
        }

        final Switch switchView = (Switch) view;

        // Each setter runs only when ready accepts the property for this data; otherwise the
        // widget keeps its current value. For example, if textOn is not ready, a view built in
        // code keeps the empty label that inflate set.
        if (ready(mShowText, data)) {
            switchView.setShowText(mShowText.get(data, mAttributes));
        }
        if (ready(mSwitchMinWidth, data)) {
            switchView.setSwitchMinWidth(mSwitchMinWidth.get(data, mAttributes));
        }
        if (ready(mSwitchPadding, data)) {
            switchView.setSwitchPadding(mSwitchPadding.get(data, mAttributes));
        }
        if (ready(mTextOff, data)) {
            switchView.setTextOff(mTextOff.get(data, mAttributes));
        }
        if (ready(mTextOn, data)) {
            switchView.setTextOn(mTextOn.get(data, mAttributes));
        }
    }
}
