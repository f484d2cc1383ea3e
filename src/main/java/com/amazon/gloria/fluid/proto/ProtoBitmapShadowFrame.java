package com.amazon.gloria.fluid.proto;

import amazon.fluid.widget.BitmapShadowFrame;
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
public class ProtoBitmapShadowFrame extends ProtoShadowFrame {
    /** The type name. */
    public static final String TYPE = "BitmapShadowFrame";

    /** The view class. */
    public static final Class<? extends ShadowFrame> VIEW_CLASS = BitmapShadowFrame.class;

    /**
     * Constructor.
     *
     * @param json The JSONObject config.
     * @param ids The ids.
     * @param attributes The attributes.
     * @throws JSONException Thrown if an error occurs parsing the json.
     */
    public ProtoBitmapShadowFrame(JSONObject json, Ids ids, IAttributes attributes) throws JSONException {
        super(json, ids, attributes);
    }

    @Override
    public BitmapShadowFrame inflate(Context context) {
        // Inflation from a layout resource takes priority over the style; children from the proto
        // are added only on the programmatic path.
        BitmapShadowFrame view;
        if (mLayoutResId != 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            ViewGroup dummyParent = ensureDummyParent(context);
            // The dummy parent lets layout params be resolved without attaching the view, since
            // attachToRoot is false.
            view = (BitmapShadowFrame)inflater.inflate(mLayoutResId, dummyParent, false);
        } else {
            // Instantiate the frame.
            int defStyleAttribute = 0;
            int defStyleRes = 0;
            // An explicit style resource replaces the theme attribute; only one of the two is
            // passed as non-zero.
            if (mStyleResId == 0) {
                defStyleAttribute = R.attr.f_bitmapShadowFrameStyle;
            } else {
                defStyleRes = mStyleResId;
            }

            view = new BitmapShadowFrame(context, null, defStyleAttribute, defStyleRes);

            // Add the children.
            createChildrenFromProto(context, view);
        }

        return view;
    }
}
