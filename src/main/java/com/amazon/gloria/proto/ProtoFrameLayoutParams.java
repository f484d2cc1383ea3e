/*
 * Parses layout params for a child of a frame layout: init reads a default gravity from the style
 * and the template gravity, create builds params of the default size, and bind fills in the
 * gravity. init must run before create or bind.
 */
package com.amazon.gloria.proto;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AndroidRuntimeException;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.property.GravityProperty;
import com.amazon.gloria.resources.Ids;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtoFrameLayoutParams extends ProtoMarginLayoutParams {

    /**
     * Holds a single attribute, so index 0 of the styled array is layout_gravity.
     */
    static final int[] sAttrs = {
            android.R.attr.layout_gravity
    };

    private int mDefaultGravity;

    private GravityProperty mGravity;

    public ProtoFrameLayoutParams(JSONObject template, Ids ids, IAttributes attributes) {
        super(template, ids, attributes);
    }

    @Override
    public void init(Context context, DisplayMetrics metrics, int styleId) throws JSONException {
        super.init(context, metrics, styleId);

        // Without a style the default gravity stays 0.
        if (styleId != 0) {
            TypedArray style = context.obtainStyledAttributes(styleId, sAttrs);
            mDefaultGravity = style.getInt(0, 0);
            // A TypedArray must be recycled once read.
            style.recycle();
        }

        mGravity = GravityProperty.create(mTemplate, "gravity");
    }

    @Override
    public ViewGroup.LayoutParams create() throws JSONException {
        return new FrameLayout.LayoutParams(mDefaultWidth, mDefaultHeight);
    }

    @Override
    public void bind(ViewGroup.LayoutParams layoutParams) throws JSONException {
        // Checked before super.bind, so a mismatched type fails before any field is written.
        if (!(layoutParams instanceof FrameLayout.LayoutParams)) {
            throw new AndroidRuntimeException("Wrong type of layout params!");
        }

        super.bind(layoutParams);

        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) layoutParams;

        int defGravity = mDefaultGravity;
        // The template gravity, when a property was created, overrides the style default; it is
        // read from the attributes alone, with no per-item data.
        frameLayoutParams.gravity = (mGravity != null) ? mGravity.get(mAttributes) : defGravity;
    }

}
