/*
 * A property whose value is read as a ColorStateList through Evaluate.asColorStateList, using
 * Color.BLACK as the fallback color.
 */
package com.amazon.gloria.property;

import android.content.res.ColorStateList;
import android.graphics.Color;

import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.resources.ColorStateListResourceMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ColorStateListProperty extends TypedProperty<ColorStateList> {
    public static ColorStateListProperty create(JSONObject source, String key) throws JSONException {
        return source.has(key) ? new ColorStateListProperty(key, source.get(key)) : null;
    }

    protected ColorStateListProperty(String key, Object object) throws JSONException {
        super(key, object);
    }

    @Deprecated
    public static final void addState(String key, int color)  {
        ColorStateListResourceMap.addState(key, color);
    }

    @Override
    protected ColorStateList getInternal(Object object, IAttributes attrs) {
        return Evaluate.asColorStateList(object, attrs, Color.BLACK);
    }
}
