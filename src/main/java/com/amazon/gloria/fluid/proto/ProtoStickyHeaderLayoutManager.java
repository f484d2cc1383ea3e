/*
 * Turns a JSON template into a vertical StickyHeaderLayoutManager and, at bind time, tells it
 * which view type stays pinned. init reads one integer property from the template, inflate creates
 * the manager, and bind applies the value after the base binding. init must therefore run before
 * bind.
 */
package com.amazon.gloria.fluid.proto;

import amazon.fluid.widget.StickyHeaderLayoutManager;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.property.IntegerProperty;
import com.amazon.gloria.proto.ProtoLinearLayoutManager;
import com.amazon.gloria.resources.Ids;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a new vertical {@link amazon.fluid.widget.StickyHeaderLayoutManager}.
 * @hide
 */
public class ProtoStickyHeaderLayoutManager extends ProtoLinearLayoutManager {

    @SuppressWarnings("unused")
    private static final boolean DEBUG = false;

    public static final String TYPE = "StickyHeaderLayoutManager";
    public static final Class<? extends LinearLayoutManager> VIEW_CLASS = StickyHeaderLayoutManager.class;
    private static final String STICKY_HEADER_VIEW_HOLDER_TEMPLATE_ID = "stickyHeaderViewHolderId";


    /**
     * An integer defining the view type that should be sticky.
     */
    private IntegerProperty mStickyHeaderViewHolderId;

    public ProtoStickyHeaderLayoutManager(JSONObject template, Ids resources, IAttributes attributes) throws JSONException {
        super(template, resources,attributes);
    }

    @Override
    public RecyclerView.LayoutManager inflate(Context context) {
        // Vertical orientation with reverseLayout false, following LinearLayoutManager's
        // constructor arguments.
        return new StickyHeaderLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public void init(Context context, DisplayMetrics displayMetrics) throws JSONException {
        super.init(context, displayMetrics);
        mStickyHeaderViewHolderId = IntegerProperty.create(mTemplate, STICKY_HEADER_VIEW_HOLDER_TEMPLATE_ID);
    }

    @Override
    public void bind(RecyclerView.LayoutManager layoutManager, JSONObject data) throws JSONException {
        super.bind(layoutManager, data);

        // Layout managers of any other class get only the base binding.
        if(!(layoutManager instanceof StickyHeaderLayoutManager)) return;

        // The sticky view type is set only when ready returns true for the property and this data;
        // otherwise the manager keeps whatever value it already had.
        if(ready(mStickyHeaderViewHolderId, data)) {
            ((StickyHeaderLayoutManager) layoutManager).setStickyViewType(mStickyHeaderViewHolderId.get(data, mAttributes));
        }

    }
}
