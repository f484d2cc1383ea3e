/*
 * Reads a float for one JSON key through Evaluate.asFloatDimension, using the display metrics
 * given at creation, then multiplies it by the scale factor in the attributes. Binding and
 * per-scale caching in FloatProperty.get decide when this runs.
 */
package com.amazon.gloria.property;

import android.util.DisplayMetrics;

import com.amazon.gloria.binding.IAttributes;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatDimensionProperty extends FloatProperty {

    private final DisplayMetrics mMetrics;

    public static FloatDimensionProperty create(JSONObject object, String key, DisplayMetrics metrics) throws JSONException {
        FloatDimensionProperty prop = null;
        if (object.has(key)) {
            prop = new FloatDimensionProperty(key, object.get(key), metrics);
        }
        return prop;
    }

    private FloatDimensionProperty(String key, Object object, DisplayMetrics metrics) throws JSONException {
        super(key, object);
        mMetrics = metrics;
    }

    @Override
    protected float getInternal(Object object, IAttributes attrs) {
        Number scale = Evaluate.getScaleFactor(attrs);
        // Example: a value read as 12.0 with a scale factor of 1.5 yields 18.0. A read that falls
        // back to the 0.0 default stays 0 after scaling.
        return Evaluate.asFloatDimension(object, attrs, mMetrics, 0.0f) * scale.floatValue();
    }
}
