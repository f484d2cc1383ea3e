/*
 * Creates SurfaceView instances for a template: it inflates the prototype's layout resource when
 * one is set, and otherwise constructs the view in code with the prototype's style resource.
 * Everything else is inherited from ProtoView.
 */
package com.amazon.gloria.proto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.resources.Ids;

import org.json.JSONObject;

/**
 * A prototype for a surface view.
 */
public class ProtoSurfaceView extends ProtoView {
    /**
     * The view class.
     */
    public static final Class<? extends View> VIEW_CLASS = SurfaceView.class;

    /**
     * The Gloria type name.
     */
    public static final String TYPE = VIEW_CLASS.getSimpleName();

    public ProtoSurfaceView(final JSONObject view, final Ids ids, final IAttributes attributes) {
        super(view, ids, attributes);
    }

    @Override
    public SurfaceView inflate(final Context context) {
        // A non-zero layout id takes precedence over building in code. The layout's root element
        // must be a SurfaceView, or the cast throws ClassCastException.
        if (mLayoutResId != 0) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            final ViewGroup parent = ensureDummyParent(context);
            return (SurfaceView) inflater.inflate(mLayoutResId, parent, false);
        } else {
            return new SurfaceView(context, null, mStyleResId, mStyleResId);
        }
    }
}
