/*
 * Resolves a view's default width and height: it starts from WRAP_CONTENT and lets the style's
 * layout_width and layout_height override them. create builds plain ViewGroup.LayoutParams from
 * those defaults, and bind overwrites them from template properties. init must run before create
 * or bind.
 */
package com.amazon.gloria.proto;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.property.WidthHeightProperty;
import com.amazon.gloria.resources.Ids;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtoLayoutParams extends ProtoBase {
    private WidthHeightProperty mWidth;
    private WidthHeightProperty mHeight;

    /* package */ static final int[] sAttrs = {
            android.R.attr.layout_width,
            android.R.attr.layout_height,
    };

    /**
     * ProtoImageView.scanExtras reads these directly as size hints.
     */
    protected int mDefaultWidth;
    protected int mDefaultHeight;

    public ProtoLayoutParams(final JSONObject template, final Ids ids, final IAttributes attributes) {
        super(template, ids, attributes);
    }

    public void init(final Context context, final DisplayMetrics dm, final int styleResId) throws JSONException {
        // Initial defaults
        mDefaultWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        mDefaultHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Attempt to read from style
        if (styleResId != 0) {
            final TypedArray layoutParamsA = context.obtainStyledAttributes(styleResId, sAttrs);

            // Indexes 0 and 1 follow the order of sAttrs; when the style lacks an attribute, the
            // WRAP_CONTENT default is kept.
            mDefaultWidth = layoutParamsA.getLayoutDimension(0, mDefaultWidth);
            mDefaultHeight = layoutParamsA.getLayoutDimension(1, mDefaultHeight);

            // The TypedArray must not be read after recycling.
            layoutParamsA.recycle();
        }

        mWidth = WidthHeightProperty.create(mTemplate, "layout_width", dm, mDefaultWidth);
        mHeight = WidthHeightProperty.create(mTemplate, "layout_height", dm, mDefaultHeight);
    }

    public ViewGroup.LayoutParams create() throws JSONException {
        return new ViewGroup.LayoutParams(mDefaultWidth, mDefaultHeight);
    }

    public void bind(final ViewGroup.LayoutParams layoutParams) throws JSONException {
        if (mWidth != null) {
            // These are read from attributes only, never from per-item data, so the size is the
            // same for every data object.
            layoutParams.width = mWidth.get(mAttributes);
        }

        if (mHeight != null) {
            layoutParams.height = mHeight.get(mAttributes);
        }
    }
}
