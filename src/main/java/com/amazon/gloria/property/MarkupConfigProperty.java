/*
 * Builds a MarkupConfig from a JSON object that describes header, strong, list and font-ramp
 * formats, reading dimensions with the display metrics given at creation. A value that is already
 * a MarkupConfig passes through unchanged. Only the keys h1 to h3, strong, list and fontRamp are
 * read, and others are ignored. A missing section is left unset. A header without a size, or a
 * list without all three spacings, fails the whole parse.
 */
package com.amazon.gloria.property;

import android.util.DisplayMetrics;

import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.proto.ProtoTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarkupConfigProperty extends TypedProperty<MarkupConfig> {

    /**
     * Headers are looked up as h1, h2 and h3, so an h4 key is never read.
     */
    private static final int MAX_HEADERS = 3;
    private final DisplayMetrics mMetrics;

    public static MarkupConfigProperty create(JSONObject object, String key, DisplayMetrics metrics) throws JSONException {
        MarkupConfigProperty prop = null;
        if (object.has(key)) {
            prop = new MarkupConfigProperty(key, object.get(key), metrics);
        }
        return prop;
    }

    protected MarkupConfigProperty(String key, Object object, DisplayMetrics metrics) throws JSONException {
        super(key, object);
        mMetrics = metrics;
    }

    @Override
    MarkupConfig getInternal(Object object, IAttributes attrs) throws JSONException {
        // An already-built MarkupConfig is returned as it is, without copying.
        if (object instanceof MarkupConfig) {
            return (MarkupConfig) object;
        }
        if (object instanceof JSONObject) {
            JSONObject markup = (JSONObject) object;
            MarkupConfig config = new MarkupConfig();
            for (int i = 0; i < MAX_HEADERS; i++) {
                String key = "h" + (i + 1);
                JSONObject header = markup.optJSONObject(key);
                if (header != null) {
                    Object o_size = header.opt("size");
                    Object o_style = header.opt("style");
                    Object o_family = header.opt("family");
                    if (o_size == null) {
                        throw new JSONException("MarkupConfig header data must contain a size");
                    }
                    // Size goes through the dimension reader with default 0. A missing style
                    // becomes 0 instead of a table lookup, and a missing family stays null.
                    config.addHeaderFormat(key,
                            Evaluate.asIntegerDimension(o_size, attrs, mMetrics, 0),
                            o_style != null ? Evaluate.asIntegerUnion(o_style, attrs, ProtoTextView.sTextStyleMap) : 0,
                            Evaluate.asString(o_family, attrs, null));
                }
            }
            JSONObject strong = markup.optJSONObject("strong");
            if (strong != null) {
                Object o_style = strong.opt("style");
                Object o_family = strong.opt("family");
                config.addStrongFormat(
                        o_style != null ? Evaluate.asIntegerUnion(o_style, attrs, ProtoTextView.sTextStyleMap) : 0,
                        Evaluate.asString(o_family, attrs, null));
            }
            JSONObject list = markup.optJSONObject("list");
            if (list != null) {
                Object first = list.opt("first");
                Object rest = list.opt("rest");
                Object gap = list.opt("gap");
                // All three values are checked first, so the 10.0 given to Evaluate.asFloat never
                // stands in for an absent key.
                if (first == null || rest == null || gap == null) {
                    throw new JSONException("MarkupConfig list data must contain first, rest, and gap");
                }
                config.addListFormat(
                        Evaluate.asFloat(first, attrs, 10.0f),
                        Evaluate.asFloat(rest, attrs, 10.0f),
                        Evaluate.asFloat(gap, attrs, 10.0f));
            }
            JSONArray fontRamp = markup.optJSONArray("fontRamp");
            if (fontRamp != null) {
                int[] ramp = new int[fontRamp.length()];
                for (int i = 0; i < ramp.length; i++) {
                    // Each entry is read as a dimension with default 12. For example, a
                    // three-entry array yields a three-int ramp in the same order.
                    ramp[i] = Evaluate.asIntegerDimension(fontRamp.get(i), attrs, mMetrics, 12);
                }
                config.addFontRamp(ramp);
            }
            return config;
        }
        // Any other value is rejected here, null included.
        throw new JSONException("Unable to parse object as MarkupConfig");
    }
}
