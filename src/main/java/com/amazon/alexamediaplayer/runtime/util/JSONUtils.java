/*
 * Recursively turns an org.json value into plain Java collections. Each JSONObject becomes a
 * HashMap and each JSONArray becomes an ArrayList, both with converted contents. The
 * JSONObject.NULL sentinel becomes null, and any other value is returned unchanged.
 */
package com.amazon.alexamediaplayer.runtime.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns org.json values into plain Java collections: objects become maps, arrays become lists,
 * JSON null becomes null and other values stay as they are.
 */
public final class JSONUtils {
    private JSONUtils() {}

    public static Object jsonToCollection(final Object json) throws JSONException {
        if (json instanceof JSONObject) {
            final JSONObject object = (JSONObject) json;
            final Map<String, Object> map = new HashMap<>();
            // Each value is converted before it is stored, so nested objects come out as nested
            // maps. A HashMap keeps no key order.
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                final String key = keys.next();
                map.put(key, jsonToCollection(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            final JSONArray array = (JSONArray) json;
            // Sized to the array length up front. Elements keep their array positions.
            final List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(jsonToCollection(array.get(i)));
            }
            return list;
        }
        // The JSON null sentinel becomes a real null, while strings, numbers and booleans pass
        // through. For example, {"a":[1,null]} gives a map from "a" to the list [1, null].
        return json == JSONObject.NULL ? null : json;
    }
}
