/*
 * Builds and binds LinearLayout containers from a template. init adds an "orientation" property to
 * the base view-group properties. inflate either inflates a layout resource or creates the layout
 * from its style and adds the template's children. bind applies orientation after the base
 * bindings. Children get LinearLayout-specific layout params through makeLayoutParams.
 * Package-private hooks let tests replace inflation, readiness checks and layout creation.
 */
package com.amazon.gloria.proto;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.VisibleForTesting;

import com.amazon.gloria.ViewFactory;
import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.property.MappedProperty;
import com.amazon.gloria.property.Property;
import com.amazon.gloria.resources.Ids;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Prototype wrapper for Android's {@link LinearLayout}.
 *
 * Custom LinearLayout implementations will work.
 *
 * JSON:
 * <pre>
 *     "type": "LinearLayout", // type id of this proto reference.
 *     "layout": // Mandatory in case of dynamic content.
 *     {
 *          "layout_weight": Binding
 *          "gravity": Binding
 *     },
 *     [
 *          Optional:
 *              "layout_width": String,
 *              "layout_height": String,
 *              "id": String,
 *              "style": String,
 *              "orientation" Binding: { horizontal, vertical },
 *              "apply": JSONObject { String: Any }, // static properties
 *              "children": [], // static children
 *              "childTemplate": JSONObject {} // mandatory in case of dynamic content.
 *
 *     ]
 * </pre>
 */
public class ProtoLinearLayout extends ProtoViewGroup {

    public static final String TYPE = "LinearLayout";
    public static final Class<? extends View> VIEW_CLASS = LinearLayout.class;

    /**
     * Keys are case-insensitive, so "Vertical" and "VERTICAL" both map to LinearLayout.VERTICAL.
     */
    private static final Map<String, Integer> sOrientation = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    static {
        sOrientation.put("horizontal", LinearLayout.HORIZONTAL);
        sOrientation.put("vertical", LinearLayout.VERTICAL);
    }

    MappedProperty<Integer> mOrientation;

    public ProtoLinearLayout(final JSONObject template, final Ids ids, final IAttributes attributes) throws JSONException {
        super(template, ids, attributes);
    }

    @Override
    public void init(final Context context, final DisplayMetrics dm) throws JSONException {
        super.init(context, dm);
        mOrientation = MappedProperty.create(mTemplate, "orientation", sOrientation);
    }

    @Override
    public ProtoLayoutParams makeLayoutParams(final JSONObject template) {
        // Children therefore receive LinearLayout.LayoutParams, which carry gravity and weight;
        // ProtoLinearLayoutParams.bind throws for any other params type.
        return new ProtoLinearLayoutParams(template, mIds, mAttributes);
    }

    @Override
    public LinearLayout inflate(final Context context) {
        final LinearLayout container;
        // Template children are added only on the programmatic path; a layout resource is returned
        // exactly as inflated.
        if (hasLayoutResource()) {
            final LayoutInflater lf = getInflaterFromContext(context);
            final ViewGroup dummyParent = ensureDummyParent(context);
            container = (LinearLayout) lf.inflate(mLayoutResId, dummyParent, false);
        } else {
            container = createLinearLayout(context);
            createChildrenFromProto(context, container);
        }
        return container;
    }

    @Override
    public void bind(View view, JSONObject data, ViewFactory.Listener listener) throws JSONException {
        // Base view-group bindings run first, and a view that is not a LinearLayout gets only
        // those.
        super.bind(view, data, listener);

        if (!(view instanceof LinearLayout)) {
            return;
        }
        final LinearLayout linearLayout = (LinearLayout) view;

        // When orientation is not ready for data, the layout keeps its current orientation.
        if (isReady(mOrientation, data)) {
            linearLayout.setOrientation(mOrientation.get(data, mAttributes));
        }
    }

    @VisibleForTesting
    LayoutInflater getInflaterFromContext(final Context context) {
        return LayoutInflater.from(context);
    }

    @VisibleForTesting
    boolean isReady(final Property property, final JSONObject data) {
        // Calls ProtoView.ready, so this class uses the same readiness rule as plain views unless
        // a test overrides this hook.
        return ProtoView.ready(property, data);
    }

    @VisibleForTesting
    LinearLayout createLinearLayout(final Context context) {
        // No AttributeSet and no default style attribute; mStyleResId is the default style
        // resource, where 0 means none.
        return new LinearLayout(context, null, 0, mStyleResId);
    }

    @Override
    @VisibleForTesting
    protected ViewGroup ensureDummyParent(Context context) {
        // Delegates unchanged to the base implementation.
        return super.ensureDummyParent(context);
    }
}
