/*
 * Turns a JSON value into an Outline through Evaluate.asOutline, passing the display metrics it
 * was created with. Unlike the numeric properties, it gives no default value.
 */
package com.amazon.gloria.property;

import android.util.DisplayMetrics;

import com.amazon.gloria.binding.IAttributes;

import org.json.JSONException;
import org.json.JSONObject;

public class OutlineProperty extends TypedProperty<Outline> {

    private final DisplayMetrics mMetrics;

    /**
     * Returns null when the key is absent, so an unset outline shows up as a null property.
     */
    public static OutlineProperty create(JSONObject object, String key, DisplayMetrics metrics) throws JSONException {
        OutlineProperty prop = null;
        if (object.has(key)) {
            prop = new OutlineProperty(key, object.get(key), metrics);
        }
        return prop;
    }

    protected OutlineProperty(String key, Object object, DisplayMetrics metrics) throws JSONException {
        super(key, object);
        mMetrics = metrics;
    }

    @Override
    protected Outline getInternal(Object object, IAttributes attrs) {
        return Evaluate.asOutline(object, attrs, mMetrics);
    }
}
