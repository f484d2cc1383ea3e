package com.amazon.gloria.fluid.proto;

import amazon.fluid.widget.GrowingBoundedImageView;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.amazon.gloria.ViewFactory;
import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.proto.ProtoImageView;
import com.amazon.gloria.resources.Ids;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responsible for inflating and binding the {@link amazon.fluid.widget.GrowingBoundedImageView} widget.
 */

public class ProtoGrowingBoundedImageView extends ProtoImageView
{
    //region Class methods

    public static final String TYPE = "GrowingBoundedImageView";
    /**
     * Registered view class, used together with TYPE to map the template type to this proto.
     */
    public static final Class<? extends ImageView> VIEW_CLASS = GrowingBoundedImageView.class;

    //endregion Class methods

    //region Public methods

    /**
     * Instantiates ProtoGrowingBoundedImageView object from configuration data
     * @param template configuration data
     * @param ids resource map of ids
     * @param attrs attributes with views captured
     */
    public ProtoGrowingBoundedImageView(final JSONObject template, final Ids ids, final IAttributes attrs)
    {
        super(template, ids, attrs);
    }

    //endregion Public methods

    //region ProtoImageView methods

    @Override
    public void init(final Context context, final DisplayMetrics metrics)
            throws JSONException
    {
        super.init(context, metrics);
    }

    @Override
    public GrowingBoundedImageView inflate(final Context context) {
        // The null AttributeSet and 0 default style attribute mean styling comes only from
        // mStyleResId.
        return new GrowingBoundedImageView(context, null, 0, mStyleResId);
    }

    /**
     * Applies ProtoGrowingBoundedImageView to view
     * @param view view to be bound
     * @param data data to use to bind that view
     */
    @Override
    public void bind(final View view, final JSONObject data, final ViewFactory.Listener listener)
            throws JSONException
    {
        // All binding is inherited; the type check below adds no widget-specific binding after it.
        super.bind(view, data, listener);
        if (!(view instanceof GrowingBoundedImageView))
            return;
    }

    //endregion ProtoImageView methods
}
