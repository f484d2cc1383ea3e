/*
 * Adds LinearLayout gravity and weight to margin layout params. init reads a default gravity from
 * the style and creates the template properties. create returns LinearLayout.LayoutParams. bind
 * checks the params type, applies the inherited values, and then sets gravity and weight.
 */
package com.amazon.gloria.proto;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AndroidRuntimeException;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.property.FloatProperty;
import com.amazon.gloria.property.GravityProperty;
import com.amazon.gloria.resources.Ids;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtoLinearLayoutParams extends ProtoMarginLayoutParams {
    /* package */ static final int[] sAttrs = {
            android.R.attr.layout_gravity,
            android.R.attr.layout_weight,
    };
    /**
     * Stays -1 (use the container's gravity) when no style is given.
     */
    private int mDefaultGravity = -1;
    GravityProperty mGravity;
    FloatProperty mWeight;

    public ProtoLinearLayoutParams(JSONObject template, Ids ids, IAttributes attributes) {
        super(template, ids, attributes);
    }

    @Override
    public void init(Context context, DisplayMetrics dm, int styleResId) throws JSONException {
        super.init(context, dm, styleResId);

        if (styleResId != 0) {
            final TypedArray layoutParamsA = context.obtainStyledAttributes(styleResId, sAttrs);

            // Index 0 is layout_gravity in this class's sAttrs, which hides the parent's array of
            // the same name; -1 is kept when the style does not set it.
            mDefaultGravity = layoutParamsA.getInt(0, -1);

            layoutParamsA.recycle();
        }

        mGravity = GravityProperty.create(mTemplate, "gravity");
        mWeight = FloatProperty.create(mTemplate, "layout_weight");
    }

    @Override
    public ViewGroup.LayoutParams create() throws JSONException {
        return new LinearLayout.LayoutParams(mDefaultWidth, mDefaultHeight);
    }

    @Override
    public void bind(ViewGroup.LayoutParams layoutParams) throws JSONException {
        if (!(layoutParams instanceof LinearLayout.LayoutParams)) {
            // The check runs before super.bind, so mismatched params are rejected before any field
            // changes.
            throw new AndroidRuntimeException("Wrong type of layout params!");
        }

        super.bind(layoutParams);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutParams;

        // Gravity is always written, so a template without "gravity" resets lp.gravity to the
        // style default or -1.
        int gravity = mDefaultGravity;
        if (mGravity != null) {
            gravity = mGravity.get(mAttributes);
        }
        lp.gravity = gravity;

        if (mWeight != null) {
            // Weight is read with null data, so it is the same for every data object.
            lp.weight = (float) mWeight.get(null, mAttributes);
        }
    }
}
