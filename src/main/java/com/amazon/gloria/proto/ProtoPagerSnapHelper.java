package com.amazon.gloria.proto;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.SnapHelper;

import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.resources.Ids;

import org.json.JSONObject;

/**
 * Proto for PagerSnapHelper. It reads no template properties of its own.
 */
public class ProtoPagerSnapHelper extends ProtoSnapHelper {

    public static final String TYPE = "PagerSnapHelper";
    public static final Class<? extends SnapHelper> VIEW_CLASS = PagerSnapHelper.class;

    public ProtoPagerSnapHelper(final JSONObject template, final Ids ids, final IAttributes attributes) {
        super(template, ids, attributes);
    }

    /**
     * Returns a new helper on each call, so no two lists share a helper's state.
     */
    @Override
    public SnapHelper inflate() {
        // One helper per RecyclerView.
        return new PagerSnapHelper();
    }
}
