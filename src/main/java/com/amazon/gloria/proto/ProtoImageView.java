/*
 * Turns a JSON template into configured ImageView instances. init reads each image attribute from
 * the template into a property object. inflate builds the view from a layout resource, from an
 * overridden ImageView class, or from the plain platform class. bind applies each property whose
 * value is ready for a given data object. The URL itself is not loaded here: bind hands it, with
 * the optional transform, to the factory listener, and scanExtras reports it with size and scale
 * hints. init must run before scanExtras and bind, since the property fields stay null until then.
 */
package com.amazon.gloria.proto;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amazon.gloria.ViewFactory;
import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.property.BindingGroup;
import com.amazon.gloria.property.BooleanProperty;
import com.amazon.gloria.property.ColorStateListProperty;
import com.amazon.gloria.property.DrawableBuilder;
import com.amazon.gloria.property.DrawableProperty;
import com.amazon.gloria.property.IntegerDimensionProperty;
import com.amazon.gloria.property.MappedProperty;
import com.amazon.gloria.property.Property;
import com.amazon.gloria.property.StringProperty;
import com.amazon.gloria.resources.Ids;
import com.amazon.gloria.util.GLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Prototype wrapper for Android's {@link ImageView}.
 *
 * Custom ImageView implementations will work.
 *
 * JSON:
 * <pre>
 *     "type": "ImageView" // type id of this proto reference.
 *     [
 *          "url": Binding // Mandatory unless imageResource is specified
 *          "imageResource": DrawableBuilder // Mandatory unless url is specified
 *          Optional:
 *              "style": String,
 *              "layout": JSONObject
 *              "layout_width": String,
 *              "layout_height": String,
 *              "animationBackground" : DrawableBuilder
 *              "adjustViewBounds": Binding,
 *              "baseline": Binding,
 *              "baselineAlignBottom": Binding,
 *              "cropToPadding": Binding,
 *              "tint": Binding,
 *              "tintMode": Binding
 *              "maxHeight": Binding,
 *              "maxWidth": Binding,
 *              "scaleType": Binding
 *              "imageTransform": Binding
 *     ]
 * </pre>
 */
public class ProtoImageView extends ProtoView {

    public static final String TYPE = "ImageView";
    public static final Class<? extends View> VIEW_CLASS = ImageView.class;

    private static final boolean DEBUG = false;
    private static final String TAG = GLog.applyPrefix(ProtoImageView.class.getSimpleName());

    /**
     * Shared by all instances; while set, inflate builds views through it, and it is reset to null
     * after the first reflective failure.
     */
    private static Constructor<?> sImageViewClassConstructor = null;

    /**
     * Keys are case-insensitive, so "CenterCrop", "centercrop" and "centerCrop" in a template all
     * resolve to CENTER_CROP.
     */
    private static final Map<String, ImageView.ScaleType> sScaleTypeMap =
            new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    static {
        sScaleTypeMap.put("matrix", ImageView.ScaleType.MATRIX);
        sScaleTypeMap.put("fitXY", ImageView.ScaleType.FIT_XY);
        sScaleTypeMap.put("fitStart", ImageView.ScaleType.FIT_START);
        sScaleTypeMap.put("fitCenter", ImageView.ScaleType.FIT_CENTER);
        sScaleTypeMap.put("fitEnd", ImageView.ScaleType.FIT_END);
        sScaleTypeMap.put("center", ImageView.ScaleType.CENTER);
        sScaleTypeMap.put("centerCrop", ImageView.ScaleType.CENTER_CROP);
        sScaleTypeMap.put("centerInside", ImageView.ScaleType.CENTER_INSIDE);
    }

    public ProtoImageView(final JSONObject template, final Ids ids, final IAttributes attributes) {
        super(template, ids, attributes);
    }

    public static final String PROPERTY_URL = "url";

    /**
     * scanExtras and bind both skip URL reporting when this is null.
     */
    private StringProperty mUrl;
    private StringProperty mImageTransform;
    private DrawableProperty mImageDrawable;

    private BooleanProperty mAdjustViewBounds;
    private IntegerDimensionProperty mBaseline;
    private BooleanProperty mBaselineAlignBottom;
    private BooleanProperty mCropToPadding;
    private IntegerDimensionProperty mMaxHeight;
    private IntegerDimensionProperty mMaxWidth;
    private MappedProperty<ImageView.ScaleType> mScaleType;
    private ColorStateListProperty mTint;
    private MappedProperty<PorterDuff.Mode> mTintMode;

    /**
     * URL reporting depends on the readiness of this group rather than on the URL binding alone.
     */
    private BindingGroup mImageGroup;

    DrawableProperty mAnimationBackgroundProperty;

    /**
     * Class.getConstructor finds only a public constructor with exactly the (Context,
     * AttributeSet, int, int) signature. A class without one leaves the earlier constructor, or
     * null, in place, so the call then has no effect. The setting is static and applies to every
     * later inflation.
     */
    public static void overrideClass(final Class<?> imageViewClass) {
        try {
            sImageViewClassConstructor = imageViewClass.getConstructor(Context.class,
                    AttributeSet.class,
                    int.class,
                    int.class);
        } catch (final NoSuchMethodException e) {
            // Keep the previously set constructor
        }
    }

    @Override
    public void scanExtras(final JSONObject data, final ViewFactory.ScanListener listener) {
        if (listener == null || mUrl == null) {
            return;
        }

        if (isReady(mImageGroup, data)) {
            try {
                final String value = mUrl.get(data, mAttributes);
                final String key = mUrl.getKey();

                // Listeners that accept extras also get layout hints; for example, a 200 by 100
                // view with scaleType "fitXY" reports width 200, height 100 and scaleType FIT_XY
                // alongside the transform.
                if (listener instanceof ViewFactory.ScanListenerExtra) {
                    String imageTransform = null;
                    if (mImageTransform != null) {
                        imageTransform = mImageTransform.get(data, mAttributes);
                    }

                    // These -1 values reach the listener when neither layout-params source is
                    // available.
                    int height = -1;
                    int width = -1;

                    // Try to find optional height and width, needed in case of dynamic layouts!
                    if (mLayoutParams != null) {
                        // Concrete layout params win over the defaults in mProtoLayoutParams,
                        // which come from the style or from WRAP_CONTENT (see
                        // ProtoLayoutParams.init).
                        width = mLayoutParams.width;
                        height = mLayoutParams.height;
                    } else if (mProtoLayoutParams != null) {
                        height = mProtoLayoutParams.mDefaultHeight;
                        width  = mProtoLayoutParams.mDefaultWidth;
                    }

                    // org.json's put removes the key when the value is null, so a missing
                    // transform or scale type leaves that key out of extras; width and height are
                    // always present.
                    final JSONObject extras = new JSONObject()
                            .put("transform", imageTransform)
                            .put("scaleType", mScaleType == null ?
                                    null : mScaleType.get(data, mAttributes))
                            .put("width", width)
                            .put("height", height);

                    ((ViewFactory.ScanListenerExtra) listener).onScan(key, value, extras);
                } else {
                    listener.onScan(key, value);
                }
            } catch (final JSONException ex) {
                // A failed property read is logged and not rethrown, so it does not abort the
                // caller's scan.
                Log.d(TAG, ex.getMessage());
            }
        }
    }

    @Override
    public void init(final Context context, final DisplayMetrics dm) throws JSONException {
        // Base initialization runs first; dm converts the baseline and max-size dimension values
        // read below.
        super.init(context, dm);

        mAdjustViewBounds = BooleanProperty.create(mTemplate, "adjustViewBounds");
        mBaseline = IntegerDimensionProperty.create(mTemplate, "baseline", dm);
        mBaselineAlignBottom = BooleanProperty.create(mTemplate, "baselineAlignBottom");
        mCropToPadding = BooleanProperty.create(mTemplate, "cropToPadding");
        mImageDrawable = DrawableProperty.create(mTemplate, "imageResource");
        mImageTransform = StringProperty.create(mTemplate, "imageTransform");
        mMaxHeight = IntegerDimensionProperty.create(mTemplate, "maxHeight", dm);
        mMaxWidth = IntegerDimensionProperty.create(mTemplate, "maxWidth", dm);
        mScaleType = MappedProperty.create(mTemplate, "scaleType", sScaleTypeMap);
        mUrl = StringProperty.create(mTemplate, PROPERTY_URL);
        mTint = ColorStateListProperty.create(mTemplate, "tint");
        mTintMode = MappedProperty.create(mTemplate, "tintMode", ProtoConstants.sTintMode);

        mAnimationBackgroundProperty =
                DrawableProperty.create(mTemplate, "animationBackground");

        // This must come after mUrl and mImageTransform are assigned, because the group receives
        // the references current at this call.
        mImageGroup = BindingGroup.create(
                mUrl,
                mImageTransform);
    }

    @Override
    public ImageView inflate(final Context context) {
        // A layout resource takes precedence over both the overridden class and the style.
        // Inflating against a dummy parent without attaching lets the root's layout attributes be
        // resolved.
        if (mLayoutResId != 0) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            final ViewGroup dummyParent = ensureDummyParent(context);
            return (ImageView) inflater.inflate(mLayoutResId, dummyParent, false);
        }
        if (sImageViewClassConstructor != null) {
            try {
                // The arguments are: no AttributeSet, no default style attribute, and mStyleResId
                // as the default style resource, the same as the fallback below.
                return (ImageView) sImageViewClassConstructor.newInstance(
                        context,
                        null,
                        0,
                        mStyleResId);
            } catch (final InstantiationException
                    | IllegalAccessException
                    | InvocationTargetException e) {
                // Clearing the shared constructor makes this call and every later inflation, in
                // any instance, fall back to a plain ImageView.
                sImageViewClassConstructor = null;
            }
        }
        return new ImageView(context, null, 0, mStyleResId);
    }

    @Override
    public void bind(
            final View view,
            final JSONObject data,
            final ViewFactory.Listener listener) throws JSONException {
        // Base view bindings run first, so they are applied even when the view is not an ImageView
        // and the method returns early.
        super.bind(view, data, listener);

        if (!(view instanceof ImageView)) {
            return;
        }
        final ImageView imageView = (ImageView) view;

        // Each setter runs only when its property is ready for data; otherwise the view keeps
        // whatever value it already had from an earlier bind.
        if (isReady(mAdjustViewBounds, data)) {
            imageView.setAdjustViewBounds(mAdjustViewBounds.get(data, mAttributes));
        }
        if (isReady(mBaseline, data)) {
            imageView.setBaseline(mBaseline.get(data, mAttributes));
        }
        if (isReady(mBaselineAlignBottom, data)) {
            imageView.setBaselineAlignBottom(mBaselineAlignBottom.get(data, mAttributes));
        }
        if (isReady(mCropToPadding, data)) {
            imageView.setCropToPadding(mCropToPadding.get(data, mAttributes));
        }
        if (isReady(mMaxHeight, data)) {
            imageView.setMaxHeight(mMaxHeight.get(data, mAttributes));
        }
        if (isReady(mMaxWidth, data)) {
            imageView.setMaxWidth(mMaxWidth.get(data, mAttributes));
        }
        if (isReady(mScaleType, data)) {
            imageView.setScaleType(mScaleType.get(data, mAttributes));
        }
        if (isReady(mTint, data)) {
            imageView.setImageTintList(mTint.get(data, mAttributes));
        }
        if (isReady(mTintMode, data)) {
            imageView.setImageTintMode(mTintMode.get(data, mAttributes));
        }
        // A ready property can still yield a null builder, and that case is skipped instead of
        // clearing the image.
        if (isReady(mImageDrawable, data) && mImageDrawable.get(data, mAttributes) != null) {
            final DrawableBuilder drawableBuilder = mImageDrawable.get(data, mAttributes);
            imageView.setImageDrawable(drawableBuilder.toDrawable(view.getContext()));
        }

        // This check calls ready directly, so an override of isReady(BindingGroup) affects
        // scanExtras but not bind.
        if (listener != null &&
                mUrl != null &&
                ready(mImageGroup, data)) {

            final String value = mUrl.get(data, mAttributes);
            final String key = mUrl.getKey();

            // ListenerExtra gets the transform as a fourth argument, which is null when the
            // template has no "imageTransform".
            if (listener instanceof ViewFactory.ListenerExtra) {
                // Bind with url and imageTransform
                String imageTransform = null;
                if (mImageTransform != null) {
                    imageTransform = mImageTransform.get(data, mAttributes);
                }
                ((ViewFactory.ListenerExtra) listener).onBind(
                        view,
                        key,
                        value,
                        imageTransform);
            } else {
                listener.onBind(view, key, value);
            }
        }

        // Every failure below returns from bind, which is harmless only because this is the last
        // step. A null builder or a drawable that is not an AnimationDrawable is logged and leaves
        // the background unchanged.
        if (isReady(mAnimationBackgroundProperty, data)) {
            final DrawableBuilder drawableBuilder =
                    mAnimationBackgroundProperty.get(data, mAttributes);
            if (drawableBuilder == null) {
                Log.w(TAG, "could not get drawable builder for animationBackground property");
                return;
            }
            final Drawable animationBackgroundDrawable =
                    drawableBuilder.toDrawable(view.getContext());
            if (animationBackgroundDrawable != null) {
                if (!(animationBackgroundDrawable instanceof AnimationDrawable)) {
                    Log.w(TAG, "ImageView animationBackground drawables must be animation drawables");
                    return;
                }
                imageView.setBackground(animationBackgroundDrawable);
                AnimationDrawable animationDrawable =
                        (AnimationDrawable) animationBackgroundDrawable;
                // The animation starts as soon as it is set, on every bind that reaches here.
                animationDrawable.start();
            } else {
                Log.e(TAG, "Animation background drawable could not be loaded");
            }
        }
    }

    /**
     * Both overloads delegate to the inherited ready; because they are protected, a subclass can
     * change readiness per property or group.
     */
    protected boolean isReady(final Property valueProperty, final JSONObject data) {
        return ready(valueProperty, data);
    }

    protected boolean isReady(final BindingGroup group, final JSONObject data) {
        return ready(group, data);
    }
}
