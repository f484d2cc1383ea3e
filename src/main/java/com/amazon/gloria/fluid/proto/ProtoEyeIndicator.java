/*
 * Builds an EyeIndicator view for the proto system: inflate either inflates the configured layout
 * resource or constructs the widget directly with the configured style resource.
 */
package com.amazon.gloria.fluid.proto;

import amazon.fluid.widget.EyeIndicator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.proto.ProtoView;
import com.amazon.gloria.resources.Ids;

import org.json.JSONObject;

/**
 * A view-related proto.
 */
public class ProtoEyeIndicator extends ProtoView {
    /** The type name. */
    public static final String TYPE = "EyeIndicator";

    /** The view class. */
    public static final Class<? extends View> VIEW_CLASS = EyeIndicator.class;

    /**
     * Constructor.
     *
     * @param json The JSONObject config.
     * @param ids The ids.
     * @param attributes The attributes.
     */
    public ProtoEyeIndicator(JSONObject json, Ids ids, IAttributes attributes) {
        super(json, ids, attributes);
    }

    @Override
    protected EyeIndicator inflate(Context context) {
        EyeIndicator eyeIndicator = null;
        // A nonzero layout resource wins and the style resource is then ignored; with attachToRoot
        // false the parent only supplies layout params, and the layout's root is cast, so it must
        // be an EyeIndicator.
        if (mLayoutResId != 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            ViewGroup dummyParent = ensureDummyParent(context);
            eyeIndicator = (EyeIndicator) inflater.inflate(mLayoutResId, dummyParent, false);
        } else {
            // No default style attribute is passed, so when mStyleResId is zero no style is
            // applied.
            eyeIndicator = new EyeIndicator(context, null, 0, mStyleResId);
        }
        return eyeIndicator;
    }
}
