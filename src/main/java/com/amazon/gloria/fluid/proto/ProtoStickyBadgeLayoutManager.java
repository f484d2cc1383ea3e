/*
 * Turns a JSON template into a configured StickyBadgeLayoutManager. init reads three integer
 * properties from the template. inflate creates a bare manager. bind applies the base binding and
 * then each property for one data object. bind reads the properties that init creates, so init
 * must run before bind.
 */
package com.amazon.gloria.fluid.proto;

import amazon.fluid.widget.StickyBadgeLayoutManager;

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
 * Creates a new {@link amazon.fluid.widget.StickyBadgeLayoutManager}.
 * @hide
 */
public class ProtoStickyBadgeLayoutManager extends ProtoLinearLayoutManager {

    @SuppressWarnings("unused")
    private static final boolean DEBUG = false;

    public static final String TYPE = "StickyBadgeLayoutManager";
    public static final Class<? extends LinearLayoutManager> VIEW_CLASS = StickyBadgeLayoutManager.class;

    /**
     * Template keys read by init, each naming an integer property; the strings must match the
     * template's keys exactly.
     */
    private static final String STICKY_BADGE_VIEW_TYPE_STICKY_ID = "stickyBadgeViewTypeStickyId";
    private static final String STICKY_BADGE_VIEW_TYPE_COLLISION_ID = "stickyBadgeViewTypeCollisionId";
    private static final String STICKY_BADGE_VIEW_OFSET_FROM_TOP = "stickyBadgeOffSetFromTop";

    /**
     * An integer defining the view type of the view that must be sticky.
     */
    private IntegerProperty mViewTypeSticky;

    /**
     * An integer defining the view type that can collide with a sticky view and push it upwards
     */
    private IntegerProperty mViewTypeCollision;

    /** Offset from top for the sticky view */
    private IntegerProperty mStickyBadgeOffsetFromTop;


    public ProtoStickyBadgeLayoutManager(JSONObject template, Ids resources, IAttributes attributes) throws JSONException {
        super(template, resources,attributes);
    }

    @Override
    public RecyclerView.LayoutManager inflate(Context context) {
        // The manager is created unconfigured; the sticky view type, collision view type and top
        // offset are applied later in bind.
        return new StickyBadgeLayoutManager(context);
    }

    @Override
    public void init(Context context, DisplayMetrics displayMetrics) throws JSONException {
        super.init(context, displayMetrics);

        mViewTypeSticky = IntegerProperty.create(mTemplate, STICKY_BADGE_VIEW_TYPE_STICKY_ID);
        mViewTypeCollision = IntegerProperty.create(mTemplate, STICKY_BADGE_VIEW_TYPE_COLLISION_ID);
        mStickyBadgeOffsetFromTop = IntegerProperty.create(mTemplate, STICKY_BADGE_VIEW_OFSET_FROM_TOP);
    }

    @Override
    public void bind(RecyclerView.LayoutManager layoutManager, JSONObject data) throws JSONException {
        super.bind(layoutManager, data);

        // Layout managers of any other class get only the base binding and none of the three
        // values below.
        if(!(layoutManager instanceof StickyBadgeLayoutManager)) return;

        // Each setting is applied on its own and only when ready returns true for its property and
        // this data. A property that is not ready leaves the manager's current value untouched.
        if(ready(mViewTypeSticky, data)) {
            ((StickyBadgeLayoutManager) layoutManager).setViewTypeSticky(mViewTypeSticky.get(data, mAttributes));
        }
        if(ready(mViewTypeCollision, data)) {
            ((StickyBadgeLayoutManager) layoutManager).setViewTypeCollision(mViewTypeCollision.get(data, mAttributes));
        }
        if(ready(mStickyBadgeOffsetFromTop, data)) {
            ((StickyBadgeLayoutManager) layoutManager).setStickyBadgeTopOffset(mStickyBadgeOffsetFromTop.get(data, mAttributes));
        }
    }
}
