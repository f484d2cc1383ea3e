/*
 * Builds a relative layout that draws a shadow, configured from a JSON template. The constructor
 * hands the template to the relative-layout prototype, and init turns six shadow keys into
 * property objects. init must run before bind, because those fields stay null until then. inflate
 * creates the frame either from a layout resource or from a default style plus the prototype's
 * children. bind applies the layout properties before the shadow ones, and
 * ProtoRoundedRectShadowFrame builds on this same init and bind chain.
 */
package com.amazon.gloria.fluid.proto;

import amazon.fluid.widget.ShadowFrame;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.amazon.gloria.ViewFactory;
import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.fluid.R;
import com.amazon.gloria.property.ColorProperty;
import com.amazon.gloria.property.FloatDimensionProperty;
import com.amazon.gloria.property.FloatProperty;
import com.amazon.gloria.property.IntegerDimensionProperty;
import com.amazon.gloria.proto.ProtoRelativeLayout;
import com.amazon.gloria.resources.Ids;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Prototype wrapper for a {@link ShadowFrame}
 * <p>
 * The following properties are supported for {@link ShadowFrame} in addition to the ones supported
 * by {@link ProtoRelativeLayout}:
 * <pre>{@code
 * "type" : "ShadowFrame",
 * "shadowColor" : null,
 * "shadowAlpha" : 0.1,
 * "shadowOffsetX" :6.0,
 * "shadowOffsetY" : 6.0,
 * "shadowScale" : 1.0,
 * "shadowBlurRadius" : 12
 * }</pre>
 */
public class ProtoShadowFrame extends ProtoRelativeLayout {
    public static final String TYPE = "ShadowFrame";
    public static final Class<? extends RelativeLayout> VIEW_CLASS = ShadowFrame.class;

    /**
     * The two offsets and the blur radius are dimension properties built with the display metrics;
     * color, alpha and scale are read without them.
     */
    private ColorProperty mShadowColor;
    private FloatProperty mShadowAlpha;
    private FloatDimensionProperty mShadowOffsetX;
    private FloatDimensionProperty mShadowOffsetY;
    private FloatProperty mShadowScale;
    private IntegerDimensionProperty mShadowBlurRadius;

    /**
     * Creates a new prototype instance
     *
     * @param template the json that defines this prototype
     * @param ids      references to the applications resources
     */
    public ProtoShadowFrame(JSONObject template, Ids ids, IAttributes attributes) throws JSONException {
        super(template, ids, attributes);
    }

    @Override
    public void init(Context context, DisplayMetrics metrics) throws JSONException {
        // Base layout properties are created first; the shadow keys are read from the same
        // mTemplate.
        super.init(context, metrics);
        mShadowColor = ColorProperty.create(mTemplate, "shadowColor");
        mShadowAlpha = FloatProperty.create(mTemplate, "shadowAlpha");
        mShadowOffsetX = FloatDimensionProperty.create(mTemplate, "shadowOffsetX", metrics);
        mShadowOffsetY = FloatDimensionProperty.create(mTemplate, "shadowOffsetY", metrics);
        mShadowScale = FloatProperty.create(mTemplate, "shadowScale");
        mShadowBlurRadius = IntegerDimensionProperty.create(mTemplate, "shadowBlurRadius", metrics);
    }

    @Override
    public ShadowFrame inflate(Context context) {
        ShadowFrame view;
        // A non-zero layout resource takes priority, and its root must be a ShadowFrame or the
        // cast throws ClassCastException.
        if (mLayoutResId != 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            ViewGroup dummyParent = ensureDummyParent(context);

            view = (ShadowFrame) inflater.inflate(mLayoutResId, dummyParent, false);
        } else {
            // With no explicit style, the theme attribute f_shadowFrameStyle provides the
            // defaults. With an explicit style, the default attribute is 0, so only mStyleResId
            // applies.
            int defStyle = (mStyleResId == 0)
                    ? R.attr.f_shadowFrameStyle
                    : 0;

            view = new ShadowFrame(context, null, defStyle, mStyleResId);
            // Prototype-declared children are created only when the frame is built directly, not
            // when it comes from a layout resource.
            createChildrenFromProto(context, view);
        }

        return view;
    }

    @Override
    public void bind(View v, JSONObject data, ViewFactory.Listener listener) throws JSONException {
        // Layout properties from ProtoRelativeLayout are applied first; for a view that is not a
        // ShadowFrame, only those take effect.
        super.bind(v, data, listener);
        if (!(v instanceof ShadowFrame)) {
            return;
        }

        ShadowFrame view = (ShadowFrame) v;
        // Each shadow setter runs only when ready accepts its property for this data, so an absent
        // value leaves the frame's current shadow setting in place.
        if (ready(mShadowColor, data)) {
            view.setShadowColor(mShadowColor.get(data, mAttributes));
        }

        if (ready(mShadowAlpha, data)) {
            view.setShadowAlpha(mShadowAlpha.get(data, mAttributes));
        }

        if (ready(mShadowBlurRadius, data)) {
            view.setShadowBlurRadius(mShadowBlurRadius.get(data, mAttributes));
        }

        if (ready(mShadowOffsetX, data)) {
            view.setShadowOffsetX(mShadowOffsetX.get(data, mAttributes));
        }

        if (ready(mShadowOffsetY, data)) {
            view.setShadowOffsetY(mShadowOffsetY.get(data, mAttributes));
        }

        if (ready(mShadowScale, data)) {
            view.setShadowScale(mShadowScale.get(data, mAttributes));
        }
    }
}
