/*
 * Converts loosely typed property values (JSON values, strings, numbers, TypedArrays or prebuilt
 * objects) into typed Android values such as booleans, colors, ColorStateLists, dimensions,
 * intents, shapes and drawables. Most converters first treat a non-empty string as a key into
 * IAttributes. If that key is found, they recurse on the looked-up value, so references can chain,
 * and only otherwise is the string parsed literally. A TypedArray is read at index 0, and most
 * failures are logged through GLog and answered with the caller's default. Composite converters
 * such as asColorStateList, asShape and asAndroidIntent reuse the scalar converters for each
 * field, and asWidthHeight scales its result by the shared "@scalingFactor" attribute.
 */
package com.amazon.gloria.property;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.amazon.gloria.binding.Dimension;
import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.resources.ColorStateListResourceMap;
import com.amazon.gloria.resources.Ids;
import com.amazon.gloria.util.GLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Evaluate {

    /**
     * Log tag for every GLog warning in this class, built from the class's simple name.
     */
    private static final String TAG = GLog.applyPrefix(Evaluate.class.getSimpleName());

    /**
     * Booleans pass through, numbers and Dimensions are true when nonzero, strings are resolved
     * through attributes and then parsed, and a TypedArray is read at index 0; defVal is used only
     * when no branch applies, such as for an empty string or an unknown type.
     */
    public static boolean asBoolean(Object value, IAttributes attributes, boolean defVal) {
        // Both Java null and the JSON null marker yield false here rather than defVal.
        if (null == value || JSONObject.NULL == value) {
            return false;
        }

        if (value instanceof Boolean) {
            return (Boolean) value;
        } else if (value instanceof Number) {
            // Compared as a double so that 0.5 counts as true, and NaN also counts as true because
            // NaN is never equal to 0.
            return 0 != ((Number) value).doubleValue();
        } else if (value instanceof String) {
            String stringValue = (String) value;

            if (!stringValue.isEmpty()) {
                Object attributeValue = attributes.get(stringValue);

                if (null != attributeValue) {
                    return asBoolean(attributeValue, attributes, defVal);
                }

                // Boolean.parseBoolean is true only for "true" in any case, so a literal like
                // "yes" or "1" gives false, not defVal.
                return Boolean.parseBoolean(stringValue);
            }
        }

        // An empty string reaches this point, matches neither type, and so ends in the warning and
        // defVal.
        if (value instanceof Dimension) {
            return 0 != ((Dimension) value).value;
        } else if (value instanceof TypedArray) {
            return ((TypedArray) value).getBoolean(0, defVal);
        }

        GLog.w(TAG, value, "Unable to evaluate");

        return defVal;
    }

    /**
     * Only null yields defVal; every other value produces some string, falling back to toString
     * for unknown types.
     */
    public static String asString(Object value, IAttributes attributes, String defVal) {
        if (null == value) {
            return defVal;
        }

        // intValue() == value compares after widening the int back to float, so 3.0f prints as "3"
        // while 2.5f falls through to toString as "2.5"; values beyond int range fail the test
        // because intValue saturates.
        if ((value instanceof Float) && ((Float) value).intValue() == (Float) value) {
            return String.valueOf(((Float) value).intValue());
        }

        if ((value instanceof Double) && ((Double) value).intValue() == (Double) value) {
            return String.valueOf(((Double) value).intValue());
        }

        if (value instanceof String) {
            String stringValue = (String) value;

            // Unlike the other converters, there is no isEmpty guard, so an empty string is also
            // looked up and is returned unchanged if no attribute matches.
            Object attributeValue = attributes.get(stringValue);

            if (null != attributeValue) {
                return asString(attributeValue, attributes, defVal);
            }

            return stringValue;
        } else if (value instanceof TypedArray) {
            // getString ignores defVal, so an undefined entry can yield null.
            return ((TypedArray) value).getString(0);
        } else {
            return value.toString();
        }
    }

    /**
     * Numbers are narrowed with floatValue, strings are resolved through attributes and then
     * parsed with Float.parseFloat, and a TypedArray is read at index 0.
     */
    public static float asFloat(Object value, IAttributes attributes, float defVal) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        } else if (value instanceof String) {
            String stringValue = (String) value;

            if (!stringValue.isEmpty()) {
                Object attributeValue = attributes.get(stringValue);

                if (null != attributeValue) {
                    return asFloat(attributeValue, attributes, defVal);
                }

                // On a parse failure execution falls through the later checks, so a string such as
                // "abc" logs twice and returns defVal.
                try {
                    return Float.parseFloat((String) value);
                } catch (NumberFormatException e) {
                    GLog.w(TAG, value, e);
                }
            }
        }

        if (value instanceof TypedArray) {
            return ((TypedArray) value).getFloat(0, defVal);
        }

        GLog.w(TAG, value, "Unable to evaluate");

        return defVal;
    }

    /**
     * Numbers are truncated, so 1.9 becomes 1, while a string must parse with Integer.parseInt, so
     * "1.9" fails and yields defVal.
     */
    public static int asInteger(Object value, IAttributes attributes, int defVal) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        } else if (value instanceof String) {
            String stringValue = (String) value;

            if (!stringValue.isEmpty()) {
                Object attributeValue = attributes.get(stringValue);

                if (null != attributeValue) {
                    return asInteger(attributeValue, attributes, defVal);
                }

                try {
                    return Integer.parseInt((String) value);
                } catch (NumberFormatException e) {
                    GLog.w(TAG, value, e);
                }
            }
        }

        if (value instanceof TypedArray) {
            return ((TypedArray) value).getInteger(0, defVal);
        }

        GLog.w(TAG, value, "Unable to evaluate");

        return defVal;
    }

    /**
     * Same resolution order as asInteger, but it parses strings with Long.parseLong.
     */
    public static long asLong(Object value, IAttributes attributes, long defVal) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        } else if (value instanceof String) {
            String stringValue = (String) value;

            if (!stringValue.isEmpty()) {
                Object attributeValue = attributes.get(stringValue);

                if (null != attributeValue) {
                    return asLong(attributeValue, attributes, defVal);
                }

                try {
                    return Long.parseLong((String) value);
                } catch (NumberFormatException e) {
                    GLog.w(TAG, value, e);
                }
            }
        }

        if (value instanceof TypedArray) {
            // The TypedArray is read with getInt, so defVal is cast to int here and the result is
            // widened back to long.
            return ((TypedArray) value).getInt(0, (int) defVal);
        }

        GLog.w(TAG, value, "Unable to evaluate");

        return defVal;
    }

    /**
     * A Number is taken as a packed ARGB int, a string is resolved through attributes or parsed
     * with Color.parseColor, and a ColorStateList contributes its default color.
     */
    public static int asColor(Object value, IAttributes attributes, int defVal) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        } else if (value instanceof String) {
            String stringValue = (String) value;

            if (!stringValue.isEmpty()) {
                Object attributeValue = attributes.get(stringValue);

                if (null != attributeValue) {
                    return asColor(attributeValue, attributes, defVal);
                }

                try {
                    // Color.parseColor throws IllegalArgumentException for text it does not
                    // recognise; that exception is caught, and the method continues to the warning
                    // and defVal.
                    return Color.parseColor((String) value);
                } catch (IllegalArgumentException e) {
                    GLog.w(TAG, value, e);
                }
            }
        } else if (value instanceof ColorStateList) {
            return ((ColorStateList) value).getDefaultColor();
        }

        if (value instanceof TypedArray) {
            return ((TypedArray) value).getColor(0, defVal);
        }

        GLog.w(TAG, value, "Unable to evaluate");

        return defVal;
    }

    /**
     * Uses the state-name table from ColorStateListResourceMap to translate JSON state keys into
     * state ids.
     */
    public static ColorStateList asColorStateList(Object value, IAttributes attributes, int defVal) {
        return asColorStateList(value, attributes, ColorStateListResourceMap.getStates(), defVal);
    }

    /**
     * Accepts a ColorStateList as is, a string or number as a single-color list, a TypedArray, or
     * a JSON array of state objects; unusable input yields a single-color list of defVal.
     */
    public static ColorStateList asColorStateList(Object value, IAttributes attributes, Map<String, Integer> states, int defVal) {
        if (value instanceof ColorStateList) {
            return (ColorStateList) value;
        } else if (value instanceof String) {
            String stringValue = (String) value;

            if (!stringValue.isEmpty()) {
                Object attributeValue = attributes.get(stringValue);

                if (null != attributeValue) {
                    return asColorStateList(attributeValue, attributes, states, defVal);
                }

                // This parseColor call is outside any try block, so an unrecognised color string
                // propagates IllegalArgumentException to the caller instead of returning defVal.
                return ColorStateList.valueOf(Color.parseColor(stringValue));
            }
        } else if (value instanceof Number) {
            return ColorStateList.valueOf(((Number) value).intValue());
        } else if (value instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) value;

            int length = jsonArray.length();

            // An empty array cannot form a list, so it yields a single-color list of defVal.
            if (length <= 0) {
                GLog.w(TAG, value, "Must contain at least one state");

                return ColorStateList.valueOf(defVal);
            }

            // Row i of stateSet and colors[i] together describe array entry i; ColorStateList
            // picks the first row whose states all match, so the JSON order decides priority, and
            // an entry with no state keys matches everything.
            int[][] stateSet = new int[length][];
            int[] colors = new int[length];

            for (int i = 0; i < length; i++) {
                try {
                    // A non-object element throws JSONException, and the whole conversion then
                    // falls back to defVal rather than skipping that element.
                    JSONObject state = jsonArray.getJSONObject(i);
                    Iterator<String> keys = state.keys();

                    // Defaults per entry: opaque black and full alpha, so an entry with only state
                    // keys gets opaque black.
                    int color = 0xFF000000;
                    float alpha = 1;

                    List<Integer> stateList = new ArrayList<Integer>();

                    while (keys.hasNext()) {
                        String key = keys.next();

                        // "color" and "alpha" are matched ignoring case, while state keys are
                        // looked up as given; any other key is ignored without a warning.
                        if ("color".equalsIgnoreCase(key)) {
                            color = asColor(state.get(key), attributes, 0xFF000000);
                        } else if ("alpha".equalsIgnoreCase(key)) {
                            alpha = asFloat(state.get(key), attributes, 1);
                        } else if (states.containsKey(key)) {
                            boolean on = asBoolean(state.get(key), attributes, false);

                            int stateId = states.get(key);

                            // A negative state id means the state must not be set
                            stateList.add(on ? stateId : -stateId);
                        }
                    }

                    // The alpha is applied only after every key is read, so key order inside the
                    // object does not matter; for example, color #80FF0000 with alpha 0.5 becomes
                    // #40FF0000.
                    colors[i] = adjustAlpha(color, alpha);

                    stateSet[i] = new int[stateList.size()];

                    for (int j = 0; j < stateList.size(); j++) {
                        stateSet[i][j] = stateList.get(j);
                    }
                } catch (JSONException e) {
                    GLog.w(TAG, value, "Invalid item at index " + i);

                    return ColorStateList.valueOf(defVal);
                }
            }

            return new ColorStateList(stateSet, colors);
        } else if (value instanceof TypedArray) {
            return ((TypedArray) value).getColorStateList(0);
        }

        GLog.w(TAG, value, "Unable to evaluate");

        return ColorStateList.valueOf(defVal);
    }

    /**
     * Returns a builder as is, resolves a string only through attributes (there is no literal
     * parsing), wraps a TypedArray's resource id, and otherwise returns null.
     */
    public static StateListAnimatorBuilder asStateListAnimatorBuilder(Object value, IAttributes attributes) {
        if (value instanceof StateListAnimatorBuilder) {
            return (StateListAnimatorBuilder) value;
        } else if (value instanceof String) {
            String stringValue = (String) value;

            if (!stringValue.isEmpty()) {
                Object attributeValue = attributes.get(stringValue);

                if (null != attributeValue) {
                    return asStateListAnimatorBuilder(attributeValue, attributes);
                }
            }
        }

        if (value instanceof TypedArray) {
            // getResourceId falls back to 0, so an undefined entry still produces a builder,
            // holding id 0.
            return new StateListAnimatorBuilder(((TypedArray) value).getResourceId(0, 0));
        }

        GLog.w(TAG, value, "Unable to evaluate");

        return null;
    }

    /**
     * Never returns null: every failure ends in a zero Dimension in defUnit.
     */
    public static Dimension asDimension(Object value, IAttributes attributes, int defUnit) {
        if (value instanceof Dimension) {
            return (Dimension) value;
        } else if (value instanceof Number) {
            // A bare number takes the caller's unit; for example, 16 becomes a Dimension of 16 in
            // defUnit.
            return new Dimension(((Number) value).floatValue(), defUnit);
        } else if (value instanceof String) {
            String stringValue = (String) value;

            if (!stringValue.isEmpty()) {
                Object attributeValue = attributes.get(stringValue);

                if (null != attributeValue) {
                    return asDimension(attributeValue, attributes, defUnit);
                }

                try {
                    // "auto" is matched only after the attribute lookup, so an attribute named
                    // "auto" takes precedence. It becomes a zero Dimension in the auto unit.
                    if (value.equals("auto")) {
                        return new Dimension(0, Dimension.COMPLEX_UNIT_AUTO);
                    }

                    return Dimension.parseDimension((String) value, defUnit);
                } catch (NumberFormatException e) {
                    GLog.w(TAG, value, e);
                }
            }
        }

        if (value instanceof TypedArray) {
            // getDimension returns a float, so the recursive call takes the Number branch and
            // wraps that value with defUnit.
            return asDimension(((TypedArray) value).getDimension(0, 0), attributes, defUnit);
        }

        GLog.w(TAG, value, "Unable to evaluate");

        return new Dimension(0, defUnit);
    }

    /**
     * Returns a float: Dimensions are converted with toFloat(metrics), plain numbers are returned
     * unchanged with no unit conversion, and strings are parsed through Dimension.parseDimension.
     */
    public static float asFloatDimension(Object value, IAttributes attributes, DisplayMetrics metrics, float defVal) {
        if (value instanceof Dimension) {
            return ((Dimension) value).toFloat(metrics);
        } else if (value instanceof Number) {
            return ((Number) value).floatValue();
        } else if (value instanceof String) {
            String stringValue = (String) value;

            if (!stringValue.isEmpty()) {
                Object attributeValue = attributes.get(stringValue);

                if (null != attributeValue) {
                    return asFloatDimension(attributeValue, attributes, metrics, defVal);
                }

                try {
                    return Dimension.parseDimension((String) value).toFloat(metrics);
                } catch (NumberFormatException e) {
                    GLog.w(TAG, value, e);
                }
            }
        }

        if (value instanceof TypedArray) {
            return ((TypedArray) value).getDimension(0, defVal);
        }

        GLog.w(TAG, value, "Unable to evaluate");

        return defVal;
    }

    /**
     * Integer counterpart of asFloatDimension: Dimensions go through toPixelSize(metrics), and
     * plain numbers are truncated with intValue.
     */
    public static int asIntegerDimension(Object value, IAttributes attributes, DisplayMetrics metrics, int defVal) {
        if (value instanceof Dimension) {
            return ((Dimension) value).toPixelSize(metrics);
        } else if (value instanceof Number) {
            return ((Number) value).intValue();
        } else if (value instanceof String) {
            String stringValue = (String) value;

            if (!stringValue.isEmpty()) {
                Object attributeValue = attributes.get(stringValue);

                if (null != attributeValue) {
                    return asIntegerDimension(attributeValue, attributes, metrics, defVal);
                }

                try {
                    return Dimension.parseDimension((String) value, 0).toPixelSize(metrics);
                } catch (NumberFormatException e) {
                    GLog.w(TAG, value, e);
                }
            }
        }

        if (value instanceof TypedArray) {
            return ((TypedArray) value).getDimensionPixelSize(0, defVal);
        }

        GLog.w(TAG, value, "Unable to evaluate");

        return defVal;
    }

    /**
     * Produces a layout size in pixels, or the MATCH_PARENT and WRAP_CONTENT sentinels; numeric
     * results are multiplied by getScaleFactor.
     */
    public static int asWidthHeight(Object value, IAttributes attributes, DisplayMetrics metrics, int defVal) {
        if (value instanceof Dimension) {
            // Every branch reads "@scalingFactor" through getScaleFactor, which falls back to 1.0
            // when it is missing or not a number.
            return ((Dimension) value).scale(getScaleFactor(attributes).floatValue()).toPixelSize(metrics);
        }

        if (value instanceof Number) {
            // The number is truncated before scaling and again after it; for example, 3 with a
            // factor of 0.5 gives (int) 1.5, which is 1.
            return (int) (((Number) value).intValue() * getScaleFactor(attributes).floatValue());
        }

        // Read once here for the string and TypedArray paths; a recursive call reads it again, so
        // an attribute-resolved value is scaled only once, at the end of the chain.
        Number scaleFactor = getScaleFactor(attributes);

        if (value instanceof String) {
            String stringValue = (String) value;

            if (!stringValue.isEmpty()) {
                Object attributeValue = attributes.get(stringValue);

                if (null != attributeValue) {
                    return asWidthHeight(attributeValue, attributes, metrics, defVal);
                }

                // The sentinels are returned before any scaling, so their negative values are
                // never multiplied.
                if (stringValue.equals("match_parent")) {
                    return ViewGroup.LayoutParams.MATCH_PARENT;
                }

                if (stringValue.equals("wrap_content")) {
                    return ViewGroup.LayoutParams.WRAP_CONTENT;
                }

                try {
                    return Dimension.parseDimension(stringValue, 0).scale(scaleFactor.floatValue()).toPixelSize(metrics);
                } catch (NumberFormatException e) {
                    GLog.w(TAG, value, e);
                }
            }
        }

        if (value instanceof TypedArray) {
            // getDimensionPixelSize returns defVal for an undefined entry, and that fallback is
            // scaled too; for example, defVal 10 with factor 2 gives 20.
            return (int) (((TypedArray) value).getDimensionPixelSize(0, defVal) * scaleFactor.floatValue());
        }

        // Unlike the other converters, this path returns defVal without the final warning; only a
        // NumberFormatException is logged.
        return defVal;
    }

    /**
     * Only strings can map: after attribute resolution the string itself is the map key, and any
     * non-string input, such as a Number, goes straight to the warning and defVal.
     */
    public static <T> T asMapped(Object value, IAttributes attributes, Map<String, T> map, T defVal) {
        if (value instanceof String) {
            String stringValue = (String) value;

            if (!stringValue.isEmpty()) {
                Object attributeValue = attributes.get(stringValue);

                if (null != attributeValue) {
                    return asMapped(attributeValue, attributes, map, defVal);
                }

                // Attribute lookup runs first, so an attribute that shares a name with a map key
                // shadows that key.
                if (map.containsKey(value)) {
                    return map.get(value);
                }

                GLog.w(TAG, value, "Map does not contain key");
            }
        }

        GLog.w(TAG, value, "Unable to evaluate: returning " + ((null != defVal) ? defVal.toString() : "<null>"));

        return defVal;
    }

    /**
     * Combines flag names separated by "|" into one int by OR-ing their mapped values; numbers
     * pass through unchanged, and failure yields 0.
     */
    public static int asIntegerUnion(Object value, IAttributes attributes, Map<String, Integer> map) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        } else if (value instanceof String) {
            String stringValue = (String) value;

            if (!stringValue.isEmpty()) {
                Object attributeValue = attributes.get(stringValue);

                if (null != attributeValue) {
                    return asIntegerUnion(attributeValue, attributes, map);
                }

                // Trimming first keeps spaces out of the first and last tokens, and the regex
                // absorbs the spaces around each bar, so "a | b" splits into "a" and "b".
                String[] values = stringValue.trim().split("\\s*\\|\\s*");

                int result = 0;

                // Unknown names are skipped without a warning; for example, with a→1 and b→4, "a |
                // b | c" gives 5, and a string of only unknown names gives 0.
                for (String val : values) {
                    if (map.containsKey(val)) {
                        result |= map.get(val);
                    }
                }

                return result;
            }
        }

        if (value instanceof TypedArray) {
            return ((TypedArray) value).getInt(0, 0);
        }

        GLog.w(TAG, value, "Unable to evaluate");

        return 0;
    }

    /**
     * Tries the map first and then an integer literal, so a map key that looks numeric wins over
     * parsing; asShape uses this with the case-insensitive shape and gradient maps.
     */
    public static int asMappedInteger(Object value, IAttributes attributes, Map<String, Integer> map, int defVal) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        } else if (value instanceof String) {
            String stringValue = (String) value;

            if (!stringValue.isEmpty()) {
                Object attributeValue = attributes.get(stringValue);

                if (null != attributeValue) {
                    return asMappedInteger(attributeValue, attributes, map, defVal);
                }

                if (map.containsKey(value)) {
                    return map.get(value);
                }

                try {
                    return Integer.parseInt((String) value);
                } catch (NumberFormatException e) {
                    GLog.w(TAG, value, e);
                }
            }
        }

        if (value instanceof TypedArray) {
            return ((TypedArray) value).getInt(0, defVal);
        }

        GLog.w(TAG, value, "Unable to evaluate");

        return defVal;
    }

    /**
     * A string is resolved only through attributes and is never parsed or looked up by name, so an
     * unresolved string ends in defVal.
     */
    public static int asResourceId(Object value, IAttributes attributes, int defVal) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        } else if (value instanceof String) {
            String stringValue = (String) value;

            if (!stringValue.isEmpty()) {
                Object attributeValue = attributes.get(stringValue);

                if (null != attributeValue) {
                    return asResourceId(attributeValue, attributes, defVal);
                }
            }
        }

        // A DrawableBuilder, for example one produced by asDrawable, yields its own id.
        if (value instanceof DrawableBuilder) {
            return ((DrawableBuilder) value).getId();
        }

        if (value instanceof TypedArray) {
            return ((TypedArray) value).getResourceId(0, defVal);
        }

        GLog.w(TAG, value, "Unable to evaluate: returning " + defVal);

        return defVal;
    }

    /**
     * Numbers and TypedArray ids are checked before strings; an unresolved non-empty string is
     * delegated to ids.optId together with the attributes, and an empty string or other type
     * yields 0.
     */
    public static int asViewReferenceId(Object value, IAttributes attributes, Ids ids) {

        if (value instanceof Number) {
            return ((Number) value).intValue();
        }

        if (value instanceof TypedArray) {
            return ((TypedArray) value).getResourceId(0, 0);
        }

        if (value instanceof String) {
            String stringValue = (String) value;

            if (!stringValue.isEmpty()) {
                Object attributeValue = attributes.get(stringValue);

                if (null != attributeValue) {
                    return asViewReferenceId(attributeValue, attributes, ids);
                }

                return ids.optId(stringValue, attributes);
            }
        }

        GLog.w(TAG, value, "Unable to evaluate");

        return 0;
    }

    /**
     * A string becomes either a command intent or a view intent, a JSON object supplies an
     * explicit action and uri, and a JSON array is turned into a compound intent of its converted
     * elements.
     */
    public static AndroidIntent asAndroidIntent(Object value, IAttributes attributes) {
        if (value instanceof String) {
            String stringValue = (String) value;

            if (!stringValue.isEmpty()) {
                Object attributeValue = attributes.get(stringValue);

                if (null != attributeValue) {
                    return asAndroidIntent(attributeValue, attributes);
                }

                // find() starts at the first "(" that has a later ")", so for "open(x)" the first
                // argument is "open" and the second is the whole string; a string without such
                // parentheses is opened as a URI with ACTION_VIEW.
                Matcher matcher = COMMAND_PATTERN.matcher(stringValue);

                if (matcher.find()) {
                    return new AndroidIntent(stringValue.substring(0, matcher.start()), stringValue);
                }

                return new AndroidIntent(Intent.ACTION_VIEW, Uri.parse(stringValue));
            }
        }

        if (value instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) value;

            try {
                // Both "action" and "uri" are required; a missing key logs the JSONException and
                // then falls through to the final warning, returning null.
                return new AndroidIntent(jsonObject.getString("action"), Uri.parse(jsonObject.getString("uri")));
            } catch (JSONException e) {
                GLog.w(TAG, value, e);
            }
        }

        if (value instanceof JSONArray) {
            try {
                JSONArray jsonArray = (JSONArray) value;

                int length = jsonArray.length();

                AndroidIntent[] intents = new AndroidIntent[length];

                for (int i = 0; i < length; i++) {
                    Object item = jsonArray.get(i);

                    // Elements may be strings, objects or nested arrays; one unconvertible element
                    // makes the whole array yield null.
                    AndroidIntent intent = asAndroidIntent(item, attributes);

                    if (null == intent) {
                        GLog.w(TAG, value, "Unable to evaluate child index=" + i);
                        return null;
                    }

                    intents[i] = intent;
                }

                return new AndroidIntent(intents);
            } catch (JSONException e) {
                GLog.w(TAG, value, e);
            }
        }

        GLog.w(TAG, value, "Unable to evaluate");

        return null;
    }

    /**
     * A non-empty string selects only the shape type, and unknown names fall back to RECTANGLE; a
     * JSON object can also set color, radius, size, stroke and gradient, and anything else yields
     * null.
     */
    public static ShapeBuilder asShape(Object value, IAttributes attributes, DisplayMetrics metrics) {
        if (value instanceof String && !((String) value).isEmpty()) {
            return new ShapeBuilder(asMappedInteger(value, attributes, sShapeTypeMap, GradientDrawable.RECTANGLE));
        }

        if (!(value instanceof JSONObject)) {
            GLog.w(TAG, value, "Unable to evaluate");

            return null;
        }

        JSONObject jsonObject = (JSONObject) value;

        Object rawShape = jsonObject.opt("shape");
        // Only a string "shape" is honoured; a missing, numeric or other value is replaced by
        // "rect".
        int shapeType = asMappedInteger((rawShape instanceof String) ? (String) rawShape : "rect", attributes, sShapeTypeMap, GradientDrawable.RECTANGLE);

        ShapeBuilder shapeBuilder = new ShapeBuilder(shapeType);

        Object rawColor = jsonObject.opt("color");

        if (null != rawColor) {
            // Routed through asColorStateList, so the fill may be a plain color or an array of
            // state entries.
            shapeBuilder.setColor(asColorStateList(rawColor, attributes, 0xff000000));
        }

        Object rawRadius = jsonObject.opt("radius");

        if (null != rawRadius) {
            // An array supplies one radius per entry, with each unconvertible entry becoming 0;
            // any other value sets a single radius.
            if (rawRadius instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) rawRadius;

                int length = jsonArray.length();

                float[] radiis = new float[length];

                for (int i = 0; i < length; i++) {
                    radiis[i] = asFloatDimension(jsonArray.opt(i), attributes, metrics, 0);
                }

                shapeBuilder.setRadii(radiis);
            } else {
                shapeBuilder.setRadius(asFloatDimension(rawRadius, attributes, metrics, 0));
            }
        }

        Object rawSize = jsonObject.opt("size");

        if (rawSize instanceof JSONObject) {
            JSONObject jsonSize = (JSONObject) rawSize;

            // A missing width or height logs a warning and becomes 0.
            shapeBuilder.setSize(asIntegerDimension(jsonSize.opt("width"), attributes, metrics, 0), asIntegerDimension(jsonSize.opt("height"), attributes, metrics, 0));
        }

        Object rawStroke = jsonObject.opt("stroke");

        if (rawStroke instanceof JSONObject) {
            JSONObject jsonStroke = (JSONObject) rawStroke;

            // Defaults: width 1, opaque black color, and zero dash gap and dash width.
            shapeBuilder.setStroke(asIntegerDimension(jsonStroke.opt("width"), attributes, metrics, 1), asColorStateList(jsonStroke.opt("color"), attributes, 0xff000000), asFloatDimension(jsonStroke.opt("dashGap"), attributes, metrics, 0), asFloatDimension(jsonStroke.opt("dashWidth"), attributes, metrics, 0));
        }

        Object rawGradient = jsonObject.opt("gradient");

        if (rawGradient instanceof JSONObject) {
            JSONObject jsonGradient = (JSONObject) rawGradient;

            // Defaults: angle 0, center 0.5/0.5, black start, white end, linear type and radius 1;
            // the center color defaults to black, so the separate has("centerColor") flag is what
            // tells an absent center color from an explicit black one.
            shapeBuilder.setGradient(asInteger(jsonGradient.opt("angle"), attributes, 0), asFloat(jsonGradient.opt("centerX"), attributes, 0.5f), asFloat(jsonGradient.opt("centerY"), attributes, 0.5f), asColor(jsonGradient.opt("startColor"), attributes, 0xff000000), asColor(jsonGradient.opt("centerColor"), attributes, 0xff000000), jsonGradient.has("centerColor"), asColor(jsonGradient.opt("endColor"), attributes, 0xffffffff), asMappedInteger(jsonGradient.opt("type"), attributes, sGradientTypeMap, GradientDrawable.LINEAR_GRADIENT), asFloatDimension(jsonGradient.opt("gradientRadius"), attributes, metrics, 1));
        }

        return shapeBuilder;
    }

    /**
     * Tries each OutlineType pattern in declaration order against the whole string and returns the
     * first match; there is no default, so an unmatched string yields null.
     */
    public static Outline asOutline(Object value, IAttributes attributes, DisplayMetrics metrics) {
        if (value instanceof String) {
            String stringValue = (String) value;

            if (!stringValue.isEmpty()) {
                Object attributeValue = attributes.get(stringValue);

                if (null != attributeValue) {
                    return asOutline(attributeValue, attributes, metrics);
                }

                for (Outline.OutlineType type : Outline.OutlineType.values()) {
                    Matcher matcher = type.pattern.matcher(stringValue);

                    if (matcher.matches()) {
                        float radius = 0;

                        // When the pattern has a capture group, group 1 is converted as a float
                        // dimension to give the radius; otherwise the radius stays 0.
                        if (matcher.groupCount() > 0) {
                            radius = asFloatDimension(matcher.group(1), attributes, metrics, 0);
                        }

                        return new Outline(type, radius);
                    }
                }
            }
        }

        GLog.w(TAG, value, "Unable to evaluate");

        return null;
    }

    /**
     * Numbers are treated as resource ids, strings are resolved only through attributes, a
     * DrawableBuilder is returned as is, a Drawable is wrapped, and a TypedArray supplies its
     * resource id (0 if undefined); anything else yields null.
     */
    public static DrawableBuilder asDrawable(Object value, IAttributes attributes) {
        if (value instanceof Number) {
            return new DrawableBuilder(((Number) value).intValue());
        } else if (value instanceof String) {
            String stringValue = (String) value;

            if (!stringValue.isEmpty()) {
                Object attributeValue = attributes.get(stringValue);

                if (null != attributeValue) {
                    return asDrawable(attributeValue, attributes);
                }
            }
        }

        if (value instanceof DrawableBuilder) {
            return (DrawableBuilder) value;
        } else if (value instanceof Drawable) {
            return new DrawableBuilder((Drawable) value);
        }

        if (value instanceof TypedArray) {
            return new DrawableBuilder(((TypedArray) value).getResourceId(0, 0));
        }

        GLog.w(TAG, value, "Unable to evaluate as drawable");

        return null;
    }

    /**
     * Scales the color's existing alpha by the given factor, then clamps it to 0–255 and keeps the
     * RGB bits; for example, 0x80FF0000 with 0.5 gives alpha round(64.0) = 64, that is 0x40FF0000,
     * and a factor of 2 on an opaque color clamps to 255.
     */
    public static int adjustAlpha(int color, float alpha) {
        int alphaValue = Math.round(alpha * Color.alpha(color));

        if (alphaValue < 0) {
            alphaValue = 0;
        } else if (alphaValue > 255) {
            alphaValue = 255;
        }

        // Shifting an alpha of 128 or more into the top byte makes the int negative, which is the
        // normal signed ARGB form.
        return (alphaValue << 24) | (color & 0xFFFFFF);
    }

    public static Number getScaleFactor(IAttributes attributes) {
        Object scaleFactor = 1.0f;

        if (null != attributes) {
            scaleFactor = attributes.get("@scalingFactor");

            if (!(scaleFactor instanceof Number)) {
                scaleFactor = 1.0f;
            }
        }

        return ((Number) scaleFactor);
    }

    /**
     * Matches a "(" followed later by a ")", and is used by asAndroidIntent to recognise command
     * strings.
     */
    private static final Pattern COMMAND_PATTERN = Pattern.compile("\\(.*\\)");

    /**
     * The case-insensitive comparator lets containsKey and get in asMappedInteger accept "Oval" or
     * "RECT" as well as lowercase names.
     */
    private static final Map<String, Integer> sShapeTypeMap = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);

    static {
        sShapeTypeMap.put("rectangle", GradientDrawable.RECTANGLE);
        sShapeTypeMap.put("rect", GradientDrawable.RECTANGLE);
        sShapeTypeMap.put("oval", GradientDrawable.OVAL);
    }

    /**
     * Gradient type names for asShape, matched ignoring case in the same way as the shape names.
     */
    private static final Map<String, Integer> sGradientTypeMap = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);

    static {
        sGradientTypeMap.put("linear", GradientDrawable.LINEAR_GRADIENT);
        sGradientTypeMap.put("radial", GradientDrawable.RADIAL_GRADIENT);
        sGradientTypeMap.put("sweep", GradientDrawable.SWEEP_GRADIENT);
    }
}
