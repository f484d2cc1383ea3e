package com.amazon.gloria.fluid.proto;

import amazon.fluid.widget.CircleShadowFrame;
import amazon.fluid.widget.ShadowFrame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.fluid.R;
import com.amazon.gloria.resources.Ids;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A view-related proto.
 */
public class ProtoCircleShadowFrame extends ProtoShadowFrame {
    /** The type name. */
    public static final String TYPE = "CircleShadowFrame";

    /** The view class. */
    public static final Class<? extends ShadowFrame> VIEW_CLASS = CircleShadowFrame.class;

    /**
     * Constructor.
     *
     * @param json The JSONObject config.
     * @param ids The ids.
     * @param attributes The attributes.
     * @throws JSONException Thrown if an error occurs parsing the json.
     */
    public ProtoCircleShadowFrame(JSONObject json, Ids ids, IAttributes attributes) throws JSONException {
        super(json, ids, attributes);
    }

    @Override
    public CircleShadowFrame inflate(Context context) {
        CircleShadowFrame circleShadowFrame;
        // A layout resource takes priority; proto children are created only when the frame is
        // built in code.
        if (mLayoutResId != 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            ViewGroup dummyParent = ensureDummyParent(context);
            circleShadowFrame = (CircleShadowFrame) inflater.inflate(mLayoutResId, dummyParent, false);
        } else {
            // Instantiate the frame.
            int defStyleAttribute = 0;
            int defStyleRes = 0;
            // Falls back to the circle shadow frame theme attribute when no style resource is
            // given.
            if (mStyleResId == 0) {
                defStyleAttribute = R.attr.f_circleShadowFrameStyle;
            } else {
                defStyleRes = mStyleResId;
            }

            circleShadowFrame = new CircleShadowFrame(context, null, defStyleAttribute, defStyleRes);

            // Add the children.
            createChildrenFromProto(context, circleShadowFrame);
        }

        return circleShadowFrame;
    }
}
