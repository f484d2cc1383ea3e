/*
 * A property whose value is read as a Dimension, with a default unit chosen at creation, and then
 * scaled by a factor taken from the attributes.
 */
package com.amazon.gloria.property;

import com.amazon.gloria.binding.Dimension;
import com.amazon.gloria.binding.IAttributes;

import org.json.JSONException;
import org.json.JSONObject;

public class DimensionProperty extends TypedProperty<Dimension> {

    public static DimensionProperty create(JSONObject source, String key, int defaultUnit) throws JSONException {
        return source.has(key) ? new DimensionProperty(key, source.get(key), defaultUnit) : null;
    }

    protected DimensionProperty(String key, Object object, int defaultUnit) throws JSONException {
        super(key, object);
        mDefaultUnit = defaultUnit;
    }

    private int mDefaultUnit;

    @Override
    protected Dimension getInternal(Object object, IAttributes attrs) {
        // Parsing uses the unit given at creation as its default, and the parsed dimension is then
        // multiplied by the factor from attrs as a float.
        Number factor = Evaluate.getScaleFactor(attrs);
        Dimension dimension = Evaluate.asDimension(object, attrs, mDefaultUnit);
        return dimension.scale(factor.floatValue());
    }
}
