/*
 * Adds a configurable corner radius on top of the shadow frame prototype. init lets
 * ProtoShadowFrame create the shadow properties and then reads shadowCornerRadius. inflate fully
 * replaces the parent's version so that it builds the rounded variant. bind lets the parent apply
 * the shadow properties before setting the radius.
 */
package com.amazon.gloria.fluid.proto;

import amazon.fluid.widget.RoundedRectShadowFrame;
import amazon.fluid.widget.ShadowFrame;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.gloria.ViewFactory;
import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.fluid.R;
import com.amazon.gloria.property.FloatDimensionProperty;
import com.amazon.gloria.resources.Ids;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Prototype wrapper for a {@link RoundedRectShadowFrame}
 * <p>
 * The following properties are supported for {@link RoundedRectShadowFrame} in addition to the
 * ones supported by {@link ProtoShadowFrame}:
 * <pre>{@code
 * "type" : "RoundedRectShadowFrame",
 * "shadowCornerRadius" : 2dp
 * }</pre>
 */
public class ProtoRoundedRectShadowFrame extends ProtoShadowFrame {
    public static final String TYPE = "RoundedRectShadowFrame";
    public static final Class<? extends ShadowFrame> VIEW_CLASS = RoundedRectShadowFrame.class;

    /**
     * Created in init as a dimension property that receives the display metrics; null until init
     * runs.
     */
    private FloatDimensionProperty mCornerRadius;

    /**
     * Creates a new prototype instance
     *
     * @param template the json that defines this prototype
     * @param ids      references to the applications resources
     */
    public ProtoRoundedRectShadowFrame(JSONObject template, Ids ids, IAttributes attributes) throws JSONException {
        super(template, ids, attributes);
    }

    @Override
    public void init(Context context, DisplayMetrics metrics) throws JSONException {
        super.init(context, metrics);
        mCornerRadius = FloatDimensionProperty.create(mTemplate, "shadowCornerRadius", metrics);
    }

    @Override
    public RoundedRectShadowFrame inflate(Context context) {
        RoundedRectShadowFrame view;
        // A layout resource wins here as in ProtoShadowFrame, and its root must be a
        // RoundedRectShadowFrame for the cast to succeed.
        if (mLayoutResId != 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            ViewGroup dummyParent = ensureDummyParent(context);

            view = (RoundedRectShadowFrame) inflater.inflate(mLayoutResId, dummyParent, false);
        } else {
            // The theme attribute supplies a default style only when no explicit style is set.
            // With mStyleResId 0 the constructor gets (f_roundedRectShadowFrameStyle, 0);
            // otherwise it gets (0, mStyleResId), so the explicit style resource is the one
            // applied.
            int defStyle = (mStyleResId == 0)
                    ? R.attr.f_roundedRectShadowFrameStyle
                    : 0;

            view = new RoundedRectShadowFrame(context, null, defStyle, mStyleResId);
            // Children declared in the prototype are added only on this path; the layout path does
            // not call it.
            createChildrenFromProto(context, view);
        }

        return view;
    }

    @Override
    public void bind(View v, JSONObject data, ViewFactory.Listener listener) throws JSONException {
        super.bind(v, data, listener);
        if (!(v instanceof RoundedRectShadowFrame)) {
            return;
        }

        RoundedRectShadowFrame view = (RoundedRectShadowFrame) v;
        if (ready(mCornerRadius, data)) {
            // Only the radius is set here, because super.bind has already applied the shadow
            // properties.
            view.setRadius(mCornerRadius.get(data, mAttributes));
        }
    }
}
