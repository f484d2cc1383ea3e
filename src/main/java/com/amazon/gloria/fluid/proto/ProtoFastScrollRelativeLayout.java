/*
 * Binds a two-child RelativeLayout used for fast scrolling: after the inherited binding, it finds
 * a fast-scroll child and a single-item child and tags each with its own resource id. Lookup tries
 * the ids R.id.fast_scroll and R.id.single_item first and falls back to child order; any mismatch
 * is logged and no tags are set.
 */
package com.amazon.gloria.fluid.proto;

import amazon.fluid.widget.FastScrollRelativeLayout;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.amazon.gloria.ViewFactory;
import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.fluid.R;
import com.amazon.gloria.proto.ProtoRelativeLayout;
import com.amazon.gloria.resources.Ids;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtoFastScrollRelativeLayout extends ProtoRelativeLayout {
    /** The type name. */
    public static final String TYPE = "FastScrollRelativeLayout";

    /** The view class. */
    public static final Class<? extends View> VIEW_CLASS = FastScrollRelativeLayout.class;

    public ProtoFastScrollRelativeLayout(JSONObject config, Ids ids, IAttributes attributes) throws JSONException {
        super(config, ids, attributes);
    }

    @Override
    public void init(Context context, DisplayMetrics displayMetrics) throws JSONException {
        // Adds nothing beyond the superclass initialisation.
        super.init(context, displayMetrics);
    }

    @Override
    public void bind(View view, JSONObject data, ViewFactory.Listener listener) throws JSONException {
        super.bind(view, data, listener);

        // Guards the cast below; Log.wtf may end the process, depending on system settings.
        if (!(view instanceof RelativeLayout)) {
            Log.wtf(TAG, "ProtoFastScrollRelativeLayout must be an instance of RelativeLayout");
            return;
        }

        RelativeLayout relativeLayout = (RelativeLayout) view;

        // With any child count other than exactly two, nothing is tagged.
        if (relativeLayout.getChildCount() != 2) {
            Log.wtf(TAG, "ProtoFastScrollRelativeLayout should have 2 children");
            return;
        }

        // findViewById searches the whole subtree, so these may match deeper descendants, not only
        // direct children.
        View fastScrollView = view.findViewById(R.id.fast_scroll);
        View singleItemView = view.findViewById(R.id.single_item);

        // If either id lookup fails, both views are replaced by children 0 and 1, even one already
        // found by id.
        if (fastScrollView == null || singleItemView == null) {
            // Fall back to the children's positions
            fastScrollView = relativeLayout.getChildAt(0);
            singleItemView = relativeLayout.getChildAt(1);

            if (fastScrollView == null || singleItemView == null) {
                Log.w(TAG, "Cannot find fastscroll and/or singleitem views, can't set tags");
                return;
            }
        }

        // The single-argument setTag stores the boxed id integer itself as the tag.
        fastScrollView.setTag(R.id.fast_scroll);
        singleItemView.setTag(R.id.single_item);
    }
}
