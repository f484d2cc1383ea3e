package com.amazon.gloria.proto;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.property.BooleanProperty;
import com.amazon.gloria.property.MappedProperty;
import com.amazon.gloria.property.Property;
import com.amazon.gloria.resources.Ids;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Prototype wrapper for Android's {@link LinearLayoutManager}.
 * Supports setting orientation, setReverseLayout and setStackFromEnd
 *
 * JSON:
 *
 * <pre>
 *     "type": "LinearLayoutManager" // type id of this proto reference.
 *
 *     // OR
 *
 *     "layoutManager": JSONObject, // optional
 *     {
 *       "type": "LinearLayoutManager" // type id of this proto reference.
 *
 *       // Optional params
 *       "orientation" Binding: { horizontal, vertical }, // orientation
 *       "reverseLayout" Binding : Boolean, // reverseLayout
 *       "stackFromEnd" Binding : Boolean, // stackFromEnd
 *     }
 *
 *     [
 *          Optional:
 *              "orientation" Binding: { horizontal, vertical }, // orientation
 *              "reverseLayout" Binding : Boolean, // reverseLayout
 *              "stackFromEnd" Binding : Boolean, // stackFromEnd
 *     ]
 * </pre>
 */
public class ProtoLinearLayoutManager extends ProtoBase {

    /**
     * Type id that a template's "type" field must match to select this proto.
     */
    public static final String TYPE = "LinearLayoutManager";
    public static final Class<? extends LinearLayoutManager> VIEW_CLASS =
            LinearLayoutManager.class;

    private static final boolean DEBUG = false;

    /**
     * Case-insensitive, so "Horizontal" and "HORIZONTAL" both match.
     */
    private static final Map<String, Integer> sOrientation =
            new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    static {
        // RecyclerView's own constants are used, so mapped values can go straight to
        // setOrientation.
        sOrientation.put("horizontal", LinearLayoutManager.HORIZONTAL);
        sOrientation.put("vertical", LinearLayoutManager.VERTICAL);
    }

    private MappedProperty<Integer> mOrientation;
    private BooleanProperty mReverseLayout;
    private BooleanProperty mStackFromEnd;

    public ProtoLinearLayoutManager(
            final JSONObject template,
            final Ids ids,
            final IAttributes attributes) {
        super(template, ids, attributes);
    }

    /**
     * Initializes properties for {@link LinearLayoutManager}
     * @param context - used to inflate styles or views from.
     * @param dm - metric to be used when converting dimen styled to units.
     * @throws JSONException - if something is wrong with properties.
     */
    public void init(final Context context, final DisplayMetrics dm) throws JSONException {
        // Only template bindings are read here. No style is consulted for the layout manager.
        mOrientation = MappedProperty.create(mTemplate, "orientation", sOrientation);
        mReverseLayout = BooleanProperty.create(mTemplate, "reverseLayout");
        mStackFromEnd = BooleanProperty.create(mTemplate, "stackFromEnd");
    }

    /**
     * A fresh manager starts vertical, unreversed and not stacked from end. Template values arrive
     * only through bind.
     */
    public RecyclerView.LayoutManager inflate(final Context context) {
        return new LinearLayoutManager(context);
    }

    public void bind(final RecyclerView.LayoutManager view, final JSONObject data) throws
            JSONException {
        // Any other layout manager type is ignored without error.
        if (!(view instanceof LinearLayoutManager)) {
            return;
        }
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) view;

        // Each setting is applied only when its binding resolves. Unset ones keep the manager's
        // current value.
        if (ready(mOrientation, data)) {
            linearLayoutManager.setOrientation(mOrientation.get(data, mAttributes));
        }
        if (ready(mReverseLayout, data)) {
            linearLayoutManager.setReverseLayout(mReverseLayout.get(data, mAttributes));
        }
        if (ready(mStackFromEnd, data)) {
            linearLayoutManager.setStackFromEnd(mStackFromEnd.get(data, mAttributes));
        }
    }

    /**
     * Null-safe, so properties that were never created are simply skipped.
     */
    public static boolean ready(final Property prop, final JSONObject data) {
        return prop != null && prop.ready(data);
    }
}
