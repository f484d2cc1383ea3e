/*
 * Reads margin properties from a layout template and applies them to MarginLayoutParams. init
 * resolves each property once against the display metrics. create makes params of the default
 * width and height. bind evaluates the resolved properties against the attributes and writes them
 * into the params. init must run before bind, because any field still null is skipped.
 */
package com.amazon.gloria.proto;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.property.IntegerDimensionProperty;
import com.amazon.gloria.resources.Ids;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Layout params with margins: "layout_margin" seeds all sides and "layout_marginLeft", "Top",
 * "Right", "Bottom", "Start" and "End" override single sides.
 */
public class ProtoMarginLayoutParams extends ProtoLayoutParams {
    private IntegerDimensionProperty mMargin;
    private IntegerDimensionProperty mMarginLeft;
    private IntegerDimensionProperty mMarginTop;
    private IntegerDimensionProperty mMarginRight;
    private IntegerDimensionProperty mMarginBottom;
    private IntegerDimensionProperty mMarginStart;
    private IntegerDimensionProperty mMarginEnd;

    public ProtoMarginLayoutParams(JSONObject template, Ids ids, IAttributes attributes) {
        super(template, ids, attributes);
    }

    @Override
    public void init(Context context, DisplayMetrics dm, int styleResId) throws JSONException {
        super.init(context, dm, styleResId);
        // A null property here makes bind leave that margin unchanged.
        mMargin = IntegerDimensionProperty.create(mTemplate, "layout_margin", dm);
        mMarginLeft = IntegerDimensionProperty.create(mTemplate, "layout_marginLeft", dm);
        mMarginTop = IntegerDimensionProperty.create(mTemplate, "layout_marginTop", dm);
        mMarginRight = IntegerDimensionProperty.create(mTemplate, "layout_marginRight", dm);
        mMarginBottom = IntegerDimensionProperty.create(mTemplate, "layout_marginBottom", dm);
        mMarginStart = IntegerDimensionProperty.create(mTemplate, "layout_marginStart", dm);
        mMarginEnd = IntegerDimensionProperty.create(mTemplate, "layout_marginEnd", dm);
    }

    @Override
    public ViewGroup.LayoutParams create() throws JSONException {
        // Only the size is set here; bind fills in the margins on the returned object.
        return new ViewGroup.MarginLayoutParams(mDefaultWidth, mDefaultHeight);
    }

    @Override
    public void bind(ViewGroup.LayoutParams layoutParams) throws JSONException {
        super.bind(layoutParams);
        // Params of another class keep the base binding but get no margins.
        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) layoutParams;
        // The shared margin is applied first so the side-specific keys below overwrite it. With
        // layout_margin 8 and layout_marginTop 0, the sides become left 8, top 0, right 8 and
        // bottom 8.
        if (mMargin != null) {
            int margin = mMargin.get(mAttributes);
            lp.setMargins(margin, margin, margin, margin);
        }
        if (mMarginLeft != null) {
            lp.leftMargin = mMarginLeft.get(mAttributes);
        }
        if (mMarginTop != null) {
            lp.topMargin = mMarginTop.get(mAttributes);
        }
        if (mMarginRight != null) {
            lp.rightMargin = mMarginRight.get(mAttributes);
        }
        if (mMarginBottom != null) {
            lp.bottomMargin = mMarginBottom.get(mAttributes);
        }
        // Start and end are set through setMarginStart and setMarginEnd, which Android resolves
        // into left or right by the layout direction during layout.
        if (mMarginStart != null) {
            lp.setMarginStart(mMarginStart.get(mAttributes));
        }
        if (mMarginEnd != null) {
            lp.setMarginEnd(mMarginEnd.get(mAttributes));
        }
    }
}
