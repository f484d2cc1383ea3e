/*
 * Looks up its value as a name in a caller-supplied map through Evaluate.asMappedInteger, with 0
 * as the default. IntegerProperty supplies binding and caching.
 */
package com.amazon.gloria.property;

import com.amazon.gloria.binding.IAttributes;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MappedIntegerProperty extends IntegerProperty {

    private final Map<String, Integer> mMap;

    /**
     * Returns null when the key is absent. The map is stored by reference.
     */
    public static MappedIntegerProperty create(JSONObject object, String key, Map<String, Integer> map) throws JSONException {
        MappedIntegerProperty prop = null;
        if (object.has(key)) {
            prop = new MappedIntegerProperty(key, object.get(key), map);
        }
        return prop;
    }

    protected MappedIntegerProperty(String key, Object object, Map<String, Integer> map) throws JSONException {
        super(key, object);
        mMap = map;
    }

    @Override
    protected int getInternal(Object object, IAttributes attrs) {
        return Evaluate.asMappedInteger(object, attrs, mMap, 0);
    }
}
