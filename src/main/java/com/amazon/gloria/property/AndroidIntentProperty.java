/*
 * A property whose value is turned into an AndroidIntent by Evaluate.asAndroidIntent, resolved
 * against the given attributes.
 */
package com.amazon.gloria.property;

import com.amazon.gloria.binding.IAttributes;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidIntentProperty extends TypedProperty<AndroidIntent> {

    public static AndroidIntentProperty create(JSONObject source, String key) throws JSONException {
        // A missing key yields null rather than a property, so callers must check the result
        // before use.
        return source.has(key) ? new AndroidIntentProperty(key, source.get(key)) : null;
    }

    protected AndroidIntentProperty(String key, Object obj) throws JSONException {
        super(key, obj);
    }

    @Override
    protected AndroidIntent getInternal(Object obj, IAttributes attrs) throws JSONException {
        return Evaluate.asAndroidIntent(obj, attrs);
    }
}
