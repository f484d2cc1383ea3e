/*
 * Builds and binds FrameLayout views from a JSON template: init reads foreground and measurement
 * settings, inflate creates the view from a layout resource or in code with children taken from
 * the template, and bind applies the settings for each data object. Children get frame-specific
 * layout params through makeLayoutParams.
 */
package com.amazon.gloria.proto;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.gloria.ViewFactory;
import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.property.BooleanProperty;
import com.amazon.gloria.property.ColorProperty;
import com.amazon.gloria.property.ColorStateListProperty;
import com.amazon.gloria.property.DrawableProperty;
import com.amazon.gloria.property.GravityProperty;
import com.amazon.gloria.property.MappedProperty;
import com.amazon.gloria.property.ShapeProperty;
import com.amazon.gloria.resources.Ids;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtoFrameLayout extends ProtoViewGroup {

    public static final Class<? extends View> VIEW_CLASS = FrameLayout.class;

    public static final String TYPE = "FrameLayout";

    private ColorProperty mForegroundColor;

    private DrawableProperty mForegroundDrawable;

    private GravityProperty mForegroundGravity;

    private MappedProperty<PorterDuff.Mode> mForegroundTintMode;

    private ColorStateListProperty mForegroundTintList;

    private ShapeProperty mForegroundShape;

    private BooleanProperty mMeasureAllChildren;

    public ProtoFrameLayout(JSONObject template, Ids ids, IAttributes attributes)
            throws JSONException {
        super(template, ids, attributes);
    }

    @Override
    public ProtoLayoutParams makeLayoutParams(JSONObject template) {
        // Each child's layout params are parsed as frame params, so a child template can carry a
        // gravity.
        return new ProtoFrameLayoutParams(template, mIds, mAttributes);
    }

    @Override
    public void init(Context context, DisplayMetrics metrics) throws JSONException {
        super.init(context, metrics);

        mForegroundColor = ColorProperty.create(mTemplate, "foregroundColor");
        mForegroundShape = ShapeProperty.create(mTemplate, "foregroundShape", metrics);
        mForegroundDrawable = DrawableProperty.create(mTemplate, "foreground");
        mForegroundGravity = GravityProperty.create(mTemplate, "foregroundGravity");
        mForegroundTintList = ColorStateListProperty.create(mTemplate, "foregroundTintList");
        // Tint mode strings resolve through the shared ProtoConstants.sTintMode table.
        mForegroundTintMode = MappedProperty.create(mTemplate, "foregroundTintMode", ProtoConstants.sTintMode);

        mMeasureAllChildren = BooleanProperty.create(mTemplate, "measureAllChildren");
    }

    @Override
    public FrameLayout inflate(Context context) {
        FrameLayout view;

        // Only the in-code branch calls createChildrenFromProto; an inflated layout keeps whatever
        // children its resource declares.
        if (mLayoutResId != 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            ViewGroup dummy = ensureDummyParent(context);
            view = (FrameLayout) inflater.inflate(mLayoutResId, dummy, false);

        } else {
            // Passing 0 as defStyleAttr leaves mStyleResId as the only default style.
            view = new FrameLayout(context, null, 0, mStyleResId);
            createChildrenFromProto(context, view);
        }
        return view;
    }

    @Override
    public void bind(View view, JSONObject data, ViewFactory.Listener listener) throws JSONException {
        // Superclass binding runs even when the view is not a FrameLayout; only the frame-specific
        // settings below are skipped.
        super.bind(view, data, listener);

        if (!(view instanceof FrameLayout)) {
            return;
        }

        FrameLayout frameLayout = (FrameLayout) view;

        // The three foreground sources each call setForeground, so the last ready one wins:
        // drawable over shape over color; e.g. with foregroundColor and foreground both set, the
        // ColorDrawable is built and then replaced.
        if (ready(mForegroundColor, data)) {
            Drawable drawable = new ColorDrawable(mForegroundColor.get(data, mAttributes));
            frameLayout.setForeground(drawable);
        }

        if (ready(mForegroundShape, data)) {
            frameLayout.setForeground(mForegroundShape.get(data, mAttributes).toDrawable());
        }

        if (ready(mForegroundDrawable, data)) {
            Drawable drawable = mForegroundDrawable.get(data, mAttributes).toDrawable(frameLayout.getContext());
            frameLayout.setForeground(drawable);
        }

        if (ready(mForegroundGravity, data)) {
            frameLayout.setForegroundGravity(mForegroundGravity.get(data, mAttributes));
        }

        // Tint list and mode come after the foreground is chosen, so they act on whichever
        // drawable is current.
        if (ready(mForegroundTintList, data)) {
            frameLayout.setForegroundTintList(mForegroundTintList.get(data, mAttributes));
        }

        if (ready(mForegroundTintMode, data)) {
            frameLayout.setForegroundTintMode(mForegroundTintMode.get(data, mAttributes));
        }

        if (ready(mMeasureAllChildren, data)) {
            // When true, measurement also counts children that are GONE, not only visible or
            // invisible ones.
            frameLayout.setMeasureAllChildren(mMeasureAllChildren.get(data, mAttributes));
        }
    }

}
