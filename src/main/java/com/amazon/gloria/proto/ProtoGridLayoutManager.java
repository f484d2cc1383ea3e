/*
 * Creates and configures a GridLayoutManager for a RecyclerView from a template: init adds a span
 * count to the settings of the linear manager, inflate creates the manager, and bind applies the
 * linear settings through the superclass before setting the span count.
 */
package com.amazon.gloria.proto;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.property.IntegerProperty;
import com.amazon.gloria.resources.Ids;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtoGridLayoutManager extends ProtoLinearLayoutManager {

    public static final String TYPE = "GridLayoutManager";

    public static final Class<? extends LinearLayoutManager> VIEW_CLASS = GridLayoutManager.class;

    private static final boolean DEBUG = false;

    private IntegerProperty mSpanCount;

    public ProtoGridLayoutManager(JSONObject template, Ids ids, IAttributes attributes) {
        super(template, ids, attributes);
    }

    @Override
    public void init(Context context, DisplayMetrics metrics) throws JSONException {
        super.init(context, metrics);

        mSpanCount = IntegerProperty.create(mTemplate, "spanCount");
    }

    @Override
    public RecyclerView.LayoutManager inflate(Context context) {
        // Starts with one span; the real count is set in bind, so a template without spanCount
        // acts as a single-span list.
        return new GridLayoutManager(context, 1);
    }

    @Override
    public void bind(RecyclerView.LayoutManager layoutManager, JSONObject data) throws JSONException {
        super.bind(layoutManager, data);

        // A non-grid manager still receives the linear settings from super.bind above.
        if (!(layoutManager instanceof GridLayoutManager)) {
            return;
        }

        GridLayoutManager grid = (GridLayoutManager) layoutManager;

        // e.g. spanCount 3 divides each span line into three cells.
        if (ready(mSpanCount, data)) {
            int spanCount = mSpanCount.get(data, mAttributes);
            grid.setSpanCount(spanCount);
        }
    }

}
