package com.amazon.gloria.fluid.proto;

import amazon.fluid.widget.BlendedLayersBasicShadowImageView;

import android.content.Context;
import android.widget.ImageView;

import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.fluid.R;
import com.amazon.gloria.resources.Ids;

import org.json.JSONObject;

/**
 * A view-related proto.
 */
public class ProtoBlendedLayersBasicShadowImageView extends ProtoBlendedLayersImageView {
    /** The type name. */
    public static final String TYPE = "BlendedLayersBasicShadowImageView";

    /** The view class. */
    public static final Class<? extends ImageView> VIEW_CLASS = BlendedLayersBasicShadowImageView.class;

    /**
     * Constructor.
     *
     * @param json The JSONObject config.
     * @param ids The ids.
     * @param attributes The attributes.
     */
    public ProtoBlendedLayersBasicShadowImageView(JSONObject json, Ids ids, IAttributes attributes) {
        super(json, ids, attributes);
    }

    @Override
    public BlendedLayersBasicShadowImageView inflate(Context context) {
        // Instantiate the image view.
        int defStyleAttribute = 0;
        int defStyleRes = 0;
        if (mStyleResId == 0) {
            defStyleAttribute = R.attr.f_blendedLayersImageViewStyle;
        } else {
            defStyleRes = mStyleResId;
        }

        return new BlendedLayersBasicShadowImageView(context, null, defStyleAttribute, defStyleRes);
    }
}
