/*
 * Turns a JSON value into a ShapeBuilder with Evaluate.asShape and the display metrics given at
 * creation. The result is a builder, so each toDrawable call on it yields a fresh
 * GradientDrawable.
 */
package com.amazon.gloria.property;

import android.util.DisplayMetrics;

import com.amazon.gloria.binding.IAttributes;

import org.json.JSONException;
import org.json.JSONObject;

public class ShapeProperty extends TypedProperty<ShapeBuilder> {

    private final DisplayMetrics mMetrics;

    /**
     * Returns null when the key is absent.
     */
    public static ShapeProperty create(JSONObject object, String key, DisplayMetrics metrics) throws JSONException {
        ShapeProperty prop = null;
        if (object.has(key)) {
            prop = new ShapeProperty(key, object.get(key), metrics);
        }
        return prop;
    }

    protected ShapeProperty(String key, Object object, DisplayMetrics metrics) throws JSONException {
        super(key, object);
        mMetrics = metrics;
    }

    @Override
    protected ShapeBuilder getInternal(Object object, IAttributes attrs) {
        return Evaluate.asShape(object, attrs, mMetrics);
    }
}
