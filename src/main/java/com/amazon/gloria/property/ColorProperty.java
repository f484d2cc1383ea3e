/*
 * An integer property whose source is read as a color by Evaluate.asColor, with Color.BLACK as the
 * fallback.
 */
package com.amazon.gloria.property;

import android.graphics.Color;

import com.amazon.gloria.binding.IAttributes;

import org.json.JSONException;
import org.json.JSONObject;

public class ColorProperty extends IntegerProperty {

    public static ColorProperty create(JSONObject source, String key) throws JSONException {
        return source.has(key) ? new ColorProperty(key, source.get(key)) : null;
    }

    /**
     * The constructor is private, so create is the only way to build one, and it returns null when
     * the key is absent.
     */
    private ColorProperty(String key, Object object) throws JSONException {
        super(key, object);
    }

    @Override
    protected int getInternal(Object object, IAttributes attributes) {
        return Evaluate.asColor(object, attributes, Color.BLACK);
    }
}
