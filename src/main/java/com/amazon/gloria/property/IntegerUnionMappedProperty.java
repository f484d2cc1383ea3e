/*
 * Evaluates its value with Evaluate.asIntegerUnion against a name-to-int map, which comes from the
 * caller or from a subclass such as GravityProperty. Caching and binding come from
 * IntegerProperty.
 */
package com.amazon.gloria.property;

import com.amazon.gloria.binding.IAttributes;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegerUnionMappedProperty extends IntegerProperty {

    /**
     * The map is kept by reference, not copied. Later changes to it reach later evaluations, but a
     * cached result stays until the scale factor changes.
     */
    private final Map<String, Integer> mMap;

    public static IntegerUnionMappedProperty create(JSONObject object, String key,
                                                    Map<String, Integer> map) throws JSONException {
        IntegerUnionMappedProperty prop = null;
        if (object.has(key)) {
            prop = new IntegerUnionMappedProperty(key, object.get(key), map);
        }
        return prop;
    }

    protected IntegerUnionMappedProperty(String key, Object object, Map<String, Integer> map)
            throws JSONException {
        super(key, object);
        mMap = map;
    }

    @Override
    protected int getInternal(Object object, IAttributes attrs) {
        return Evaluate.asIntegerUnion(object, attrs, mMap);
    }
}
