/*
 * Maps gravity names from JSON, such as "top" or "center_vertical", to Android Gravity constants.
 * Evaluation is left to IntegerUnionMappedProperty, which gets one shared static table.
 */
package com.amazon.gloria.property;

import android.view.Gravity;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GravityProperty extends IntegerUnionMappedProperty {

    /**
     * The case-insensitive comparator lets "TOP", "Top" and "top" find the same entry. The map is
     * static, built once when the class loads and shared by all instances.
     */
    protected static final Map<String,Integer> sGravityMap =
            new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    static {
        sGravityMap.put("top", Gravity.TOP);
        sGravityMap.put("bottom", Gravity.BOTTOM);
        sGravityMap.put("left", Gravity.LEFT);
        sGravityMap.put("right", Gravity.RIGHT);
        sGravityMap.put("center_vertical", Gravity.CENTER_VERTICAL);
        sGravityMap.put("fill_vertical", Gravity.FILL_VERTICAL);
        sGravityMap.put("center_horizontal", Gravity.CENTER_HORIZONTAL);
        sGravityMap.put("fill_horizontal", Gravity.FILL_HORIZONTAL);
        sGravityMap.put("center", Gravity.CENTER);
        sGravityMap.put("fill", Gravity.FILL);
        sGravityMap.put("clip_vertical", Gravity.CLIP_VERTICAL);
        sGravityMap.put("clip_horizontal", Gravity.CLIP_HORIZONTAL);
        sGravityMap.put("start", Gravity.START);
        sGravityMap.put("end", Gravity.END);
    }

    /**
     * Returns null when the key is absent. A key that is present with a JSON null value still
     * yields a property.
     */
    public static GravityProperty create(JSONObject object, String key) throws JSONException {
        GravityProperty prop = null;
        if (object.has(key)) {
            prop = new GravityProperty(key, object.get(key));
        }
        return prop;
    }

    protected GravityProperty(String key, Object object) throws JSONException {
        super(key, object, sGravityMap);
    }
}
