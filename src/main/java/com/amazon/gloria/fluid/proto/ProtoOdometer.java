/*
 * Creates and binds Odometer views from a template and exposes three Odometer setters to scripts
 * through OdometerWrapper. Inflation uses the template's layout resource when one is set, and
 * otherwise builds the widget in code with the template's style; bind adds nothing beyond the base
 * class.
 */
package com.amazon.gloria.fluid.proto;

import amazon.fluid.widget.Odometer;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.gloria.Script;
import com.amazon.gloria.ViewFactory;
import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.proto.ProtoRelativeLayout;
import com.amazon.gloria.proto.ProtoView;
import com.amazon.gloria.resources.Ids;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtoOdometer extends ProtoRelativeLayout {

    //region Class methods

    public static final String TYPE = "Odometer";
    public static final Class<? extends View> VIEW_CLASS = Odometer.class;

    //endregion Class methods

    //region Constructors

    public ProtoOdometer(final JSONObject template, final Ids ids, final IAttributes attributes) throws JSONException {
        super(template, ids, attributes);

    }

    //endregion Constructors

    //region ProtoView methods

    @Override
    public void init(final Context context, final DisplayMetrics metrics)
            throws JSONException
    {
        super.init(context, metrics);
    }

    @Override
    public Odometer inflate(final Context context)
    {
        // A layout resource wins over creation in code; its root must be an Odometer or the cast
        // throws ClassCastException.
        if (mLayoutResId != 0) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            final ViewGroup dummyParent = ensureDummyParent(context);
            return (Odometer)inflater.inflate(mLayoutResId, dummyParent, false);
        }

        return createOdometer(context);
    }

    /**
     * Applies ProtoOdometer to view
     * @param view view to be bound
     * @param data data to use to bind that view
     */
    @Override
    public void bind(final View view, final JSONObject data, final ViewFactory.Listener listener)
            throws JSONException
    {
        super.bind(view, data, listener);

    }

    //endregion ProtoView methods

    //region Protected methods

    Odometer createOdometer(final Context context) {
        // Builds the widget with no attribute set, a default style attribute of 0 and the
        // template's style resource.
        return new Odometer(context, null, 0, mStyleResId);
    }

    /**
     * Each static method takes the target Odometer first and hands its one other argument straight
     * to the matching widget setter.
     */
    @Script.Wrapper(Odometer.class)
    public static class OdometerWrapper extends ProtoView.ViewWrapper {

        @Script.METHOD
        public static void setOrdinalText(final Odometer odometer, final String text) {
            odometer.setOrdinalText(text);
        }

        @Script.METHOD
        public static void setTotalCountText(final Odometer odometer, final String text) {
            odometer.setTotalCountText(text);
        }

        @Script.METHOD
        public static void setAnimationEnabled(final Odometer odometer, final boolean enabled) {
            odometer.setAnimationEnabled(enabled);
        }
    }
}
