/*
 * A property whose value is resolved by Evaluate.asDrawable into a DrawableBuilder, which later
 * produces the actual Drawable for a given Context.
 */
package com.amazon.gloria.property;

import com.amazon.gloria.binding.IAttributes;

import org.json.JSONException;
import org.json.JSONObject;

public class DrawableProperty extends TypedProperty<DrawableBuilder> {

    public static DrawableProperty create(JSONObject source, String key) throws JSONException {
        return source.has(key) ? new DrawableProperty(key, source.get(key)) : null;
    }

    protected DrawableProperty(String key, Object obj) throws JSONException {
        super(key, obj);
    }

    @Override
    DrawableBuilder getInternal(Object obj, IAttributes attrs) throws JSONException {
        return Evaluate.asDrawable(obj, attrs);
    }
}
