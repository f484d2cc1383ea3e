/*
 * Generic lookup of a JSON value in a name-to-value map through Evaluate.asMapped, with null as
 * the default. The result type follows the map's value type.
 */
package com.amazon.gloria.property;

import com.amazon.gloria.binding.IAttributes;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MappedProperty<T> extends TypedProperty<T> {

    private final Map<String, T> mMap;

    /**
     * Returns null when the key is absent. The private constructor makes this factory the only way
     * to build one.
     */
    public static <T> MappedProperty create(JSONObject object, String key, Map<String, T> map) throws JSONException {
        MappedProperty prop = null;
        if (object.has(key)) {
            prop = new MappedProperty<>(key, object.get(key), map);
        }
        return prop;
    }

    private MappedProperty(String key, Object object, Map<String, T> map) throws JSONException {
        super(key, object);
        mMap = map;
    }

    @Override
    protected T getInternal(Object object, IAttributes attrs) {
        return Evaluate.asMapped(object, attrs, mMap, null);
    }
}
