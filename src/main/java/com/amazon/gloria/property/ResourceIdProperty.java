/*
 * Evaluates its value with Evaluate.asResourceId, default 0. Otherwise it behaves as
 * IntegerProperty, including the binding path and the cache keyed on the scale factor.
 */
package com.amazon.gloria.property;

import com.amazon.gloria.binding.IAttributes;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourceIdProperty extends IntegerProperty {

    /**
     * Returns null when the key is absent.
     */
    public static ResourceIdProperty create(JSONObject object, String key) throws JSONException {
        ResourceIdProperty prop = null;
        if (object.has(key)) {
            prop = new ResourceIdProperty(key, object.get(key));
        }
        return prop;
    }

    protected ResourceIdProperty(String key, Object object) throws JSONException {
        super(key, object);
    }

    @Override
    protected int getInternal(Object object, IAttributes attrs) {
        return Evaluate.asResourceId(object, attrs, 0);
    }
}
