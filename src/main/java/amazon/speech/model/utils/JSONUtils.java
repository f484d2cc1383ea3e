/*
 * Wraps org.json lookups so that a missing key or a JSON null yields a default instead of an
 * exception. Every getter first rejects a null object or key with IllegalArgumentException. It
 * then checks has and isNull before calling the typed org.json getter, which can still throw
 * JSONException when a present value has the wrong type.
 */
package amazon.speech.model.utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared utility functions for simplifying retrieval of null values from JSON data.
 */
public class JSONUtils {

  /**
   * These are the fixed fallbacks callers may pass as defaultValue: -1 for numbers and null for
   * the other types.
   */
  public static final Integer DEFAULT_INT = -1;
  public static final Long DEFAULT_LONG = new Long(-1);

  public static final Boolean DEFAULT_BOOLEAN = null;
  public static final String DEFAULT_STRING = null;

  public static final JSONObject DEFAULT_JSON_OBJECT = null;
  public static final JSONArray DEFAULT_JSON_ARRAY = null;

  public static JSONObject getJSONObject(final JSONObject jsonObject, final String key)
      throws JSONException {
    if (jsonObject == null) {
      throw new IllegalArgumentException("jsonObject is null");
    }
    if (key == null) {
      throw new IllegalArgumentException("key is null");
    }

    // A missing key and a JSON null both end up as null here, so callers cannot tell them apart.
    if (!jsonObject.has(key)) {
      return DEFAULT_JSON_OBJECT;
    }

    if (jsonObject.isNull(key)) {
      return null;
    }

    return jsonObject.getJSONObject(key);
  }

  public static JSONArray getJSONArray(final JSONObject jsonObject, final String key)
      throws JSONException {
    if (jsonObject == null) {
      throw new IllegalArgumentException("jsonObject is null");
    }
    if (key == null) {
      throw new IllegalArgumentException("key is null");
    }

    if (!jsonObject.has(key)) {
      return DEFAULT_JSON_ARRAY;
    }

    if (jsonObject.isNull(key)) {
      return DEFAULT_JSON_ARRAY;
    }

    return jsonObject.getJSONArray(key);
  }

  public static String getString(final JSONObject jsonObject, final String key)
      throws JSONException {
    // Gives null for a missing key or JSON null; callers that need non-null text use the
    // three-argument form with "".
    return getString(jsonObject, key, DEFAULT_STRING);
  }

  public static String getString(final JSONObject jsonObject, final String key, final String defaultValue)
      throws JSONException {
    if (jsonObject == null) {
      throw new IllegalArgumentException("jsonObject is null");
    }
    if (key == null) {
      throw new IllegalArgumentException("key is null");
    }

    if (!jsonObject.has(key)) {
      return defaultValue;
    }

    if (jsonObject.isNull(key)) {
      return defaultValue;
    }

    return jsonObject.getString(key);
  }

  /**
   * The boxed return lets a caller pass null as the default. Callers that assign the result to a
   * primitive, as SetVolumeDirective does with 0, should pass a non-null default to avoid a
   * NullPointerException when unboxing.
   */
  public static Long getLong(final JSONObject jsonObject, final String key, final Long defaultValue)
      throws JSONException {
    if (jsonObject == null) {
      throw new IllegalArgumentException("jsonObject is null");
    }
    if (key == null) {
      throw new IllegalArgumentException("key is null");
    }

    if (!jsonObject.has(key)) {
      return defaultValue;
    }

    if (jsonObject.isNull(key)) {
      return defaultValue;
    }

    return jsonObject.getLong(key);
  }

  public static Boolean getBoolean(final JSONObject jsonObject, final String key, final Boolean defaultValue)
      throws JSONException {
    if (jsonObject == null) {
      throw new IllegalArgumentException("jsonObject is null");
    }
    if (key == null) {
      throw new IllegalArgumentException("key is null");
    }

    if (!jsonObject.has(key)) {
      return defaultValue;
    }

    if (jsonObject.isNull(key)) {
      return defaultValue;
    }

    return jsonObject.getBoolean(key);
  }

  public static Integer getInt(final JSONObject jsonObject, final String key, final Integer defaultValue)
      throws JSONException {
    if (jsonObject == null) {
      throw new IllegalArgumentException("jsonObject is null");
    }
    if (key == null) {
      throw new IllegalArgumentException("key is null");
    }

    if (!jsonObject.has(key)) {
      return defaultValue;
    }

    if (jsonObject.isNull(key)) {
      return defaultValue;
    }

    return jsonObject.getInt(key);
  }

  /**
   * Returns null, not an empty list, when the key is missing or JSON null; an empty JSON array
   * gives an empty list.
   */
  public static List<String> getStringList(final JSONObject jsonObject, final String key)
      throws JSONException {

    if (jsonObject == null) {
      throw new IllegalArgumentException("jsonObject is null");
    }
    if (key == null) {
      throw new IllegalArgumentException("key is null");
    }

    if (!jsonObject.has(key)) {
      return null;
    }

    if (jsonObject.isNull(key)) {
      return null;
    }

    final JSONArray jsonArray = jsonObject.getJSONArray(key);

    final List<String> list = new ArrayList<String>(jsonArray.length());
    for (int index = 0; index < jsonArray.length(); index++) {
      // JSON null entries are kept as null so positions line up: ["a",null,"b"] becomes a
      // three-element list [a, null, b].
      if (jsonArray.isNull(index)) {
        list.add(null);
      } else {
        list.add(jsonArray.getString(index));
      }
    }

    return list;
  }
}
