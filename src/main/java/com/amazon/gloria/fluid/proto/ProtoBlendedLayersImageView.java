package com.amazon.gloria.fluid.proto;

import amazon.fluid.widget.BlendedLayersImageView;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.amazon.gloria.ViewFactory;
import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.fluid.R;
import com.amazon.gloria.property.BooleanProperty;
import com.amazon.gloria.property.ColorProperty;
import com.amazon.gloria.property.FloatProperty;
import com.amazon.gloria.property.ResourceIdProperty;
import com.amazon.gloria.proto.ProtoImageView;
import com.amazon.gloria.resources.Ids;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A view-related proto.
 */
public class ProtoBlendedLayersImageView extends ProtoImageView {
    /** The type name. */
    public static final String TYPE = "BlendedLayersImageView";

    /** The view class. */
    public static final Class<? extends ImageView> VIEW_CLASS = BlendedLayersImageView.class;

    // The properties
    private ColorProperty mBaseLayerColor;
    private ResourceIdProperty mIllustrationBitmapId;
    private ResourceIdProperty mShadowBitmapId;
    private ResourceIdProperty mNoiseBitmapId;
    private FloatProperty mShadowLayerAlpha;
    private FloatProperty mNoiseLayerAlpha;
    private BooleanProperty mAppearAnimationEnabled;

    /**
     * Constructor.
     *
     * @param json The JSONObject config.
     * @param ids The ids.
     * @param attributes The attributes.
     */
    public ProtoBlendedLayersImageView(JSONObject json, Ids ids, IAttributes attributes) {
        super(json, ids, attributes);
    }

    /**
     * Properties are read from the template after the base class init, which mTemplate depends on.
     */
    @Override
    public void init(Context context, DisplayMetrics metrics) throws JSONException {
        super.init(context, metrics);

        // Fetch all properties
        mBaseLayerColor = ColorProperty.create(mTemplate, "baseLayerColor");
        mIllustrationBitmapId = ResourceIdProperty.create(mTemplate, "illustrationBitmap");
        mShadowBitmapId = ResourceIdProperty.create(mTemplate, "shadowBitmap");
        mNoiseBitmapId = ResourceIdProperty.create(mTemplate, "noiseBitmap");
        mShadowLayerAlpha = FloatProperty.create(mTemplate, "shadowLayerAlpha");
        mNoiseLayerAlpha = FloatProperty.create(mTemplate, "noiseLayerAlpha");
        mAppearAnimationEnabled = BooleanProperty.create(mTemplate, "appearAnimationEnabled");
    }

    @Override
    public BlendedLayersImageView inflate(Context context) {
        // Instantiate the image view.
        int defStyleAttribute = 0;
        int defStyleRes = 0;
        if (mStyleResId == 0) {
            defStyleAttribute = R.attr.f_blendedLayersImageViewStyle;
        } else {
            defStyleRes = mStyleResId;
        }

        return new BlendedLayersImageView(context, null, defStyleAttribute, defStyleRes);
    }

    @Override
    public void bind(View view, JSONObject data, ViewFactory.Listener listener) throws JSONException {
        super.bind(view, data, listener);

        // A view of a different class still receives the base image view bindings; only the
        // blended-layer properties are skipped.
        if (!(view instanceof BlendedLayersImageView)) {
            // Only blended layers views take the properties below
            return;
        }
        BlendedLayersImageView blendedLayersImageView = (BlendedLayersImageView)view;

        // Set the base color, if requested
        if (ready(mBaseLayerColor, data)) {
            blendedLayersImageView.setBaseLayerColor(mBaseLayerColor.get(data, mAttributes));
        }

        // Set the illustration bitmap, if requested
        if (ready(mIllustrationBitmapId, data)) {
            blendedLayersImageView.setIllustrationBitmap(mIllustrationBitmapId.get(data, mAttributes));
        }

        // Set the shadow layer bitmap, if requested
        if (ready(mShadowBitmapId, data)) {
            blendedLayersImageView.setShadowLayerBitmap(mShadowBitmapId.get(data, mAttributes));
        }

        // Set the noise layer bitmap, if requested
        if (ready(mNoiseBitmapId, data)) {
            blendedLayersImageView.setNoiseLayerBitmap(mNoiseBitmapId.get(data, mAttributes));
        }

        // Set the shadow layer alpha, if requested
        if (ready(mShadowLayerAlpha, data)) {
            blendedLayersImageView.setShadowLayerAlpha(mShadowLayerAlpha.get(data, mAttributes));
        }

        // Set the noise layer alpha, if requested
        if (ready(mNoiseLayerAlpha, data)) {
            blendedLayersImageView.setNoiseLayerAlpha(mNoiseLayerAlpha.get(data, mAttributes));
        }

        // Set whether to animate appearance, if requested
        if (ready(mAppearAnimationEnabled, data)) {
            // The appearAnimationEnabled property drives the view's fade-in setting.
            blendedLayersImageView.setFadeInView(mAppearAnimationEnabled.get(data, mAttributes));
        }
    }
}
