/*
 * Reads an integer dimension through Evaluate.asIntegerDimension with the given display metrics,
 * scales it by the attributes' scale factor and truncates it to an int. IntegerProperty.get
 * supplies the binding path and per-scale caching.
 */
package com.amazon.gloria.property;

import android.util.DisplayMetrics;

import com.amazon.gloria.binding.IAttributes;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegerDimensionProperty extends IntegerProperty {

    private final DisplayMetrics mMetrics;

    public static IntegerDimensionProperty create(JSONObject object, String key,
                                                  DisplayMetrics metrics) throws JSONException {
        IntegerDimensionProperty prop = null;
        if (object.has(key)) {
            prop = new IntegerDimensionProperty(key, object.get(key), metrics);
        }
        return prop;
    }

    protected IntegerDimensionProperty(String key, Object object, DisplayMetrics metrics)
            throws JSONException {
        super(key, object);
        mMetrics = metrics;
    }

    @Override
    protected int getInternal(Object object, IAttributes attrs) {
        Number scale = Evaluate.getScaleFactor(attrs);
        // The cast truncates toward zero after the float multiply. For example, 15 with a scale of
        // 1.5 gives 22.5 and returns 22.
        return (int) (Evaluate.asIntegerDimension(object, attrs, mMetrics, 0) * scale.floatValue());
    }
}
