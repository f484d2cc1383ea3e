/*
 * Holds the JSON value for one key and turns it into a float with Evaluate.asFloat, default 0.0.
 * Unbound values are evaluated once and cached for each scale factor. Bound values are fetched
 * through the binding and evaluated on every call. Subclasses change only getInternal.
 */
package com.amazon.gloria.property;

import com.amazon.gloria.binding.IAttributes;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatProperty extends Property {

    private float mValue;
    private boolean mCached;
    /**
     * Scale factor the cached value was computed with. Number.equals also compares the boxed type,
     * so an Integer 1 and a Float 1.0 count as different and force a new read.
     */
    private Number mCachedScale;

    public static FloatProperty create(JSONObject object, String key) throws JSONException {
        FloatProperty prop = null;
        if (object.has(key)) {
            prop = new FloatProperty(key, object.get(key));
        }
        return prop;
    }

    protected FloatProperty(String key, Object object) throws JSONException {
        super(key, object);
    }

    public float get(JSONObject json, IAttributes attrs) throws JSONException {
        if (mBinding != null) {
            Object object = mBinding.get(json, attrs);
            return getInternal(object, attrs);
        }
        // The cached value belongs to the scale factor it was read with; a call whose attrs carry
        // another scale factor evaluates it again.
        if (!mCached || !Evaluate.getScaleFactor(attrs).equals(mCachedScale)) {
            mValue = getInternal(mObject, attrs);
            mCachedScale = Evaluate.getScaleFactor(attrs);
            mCached = true;
        }
        return mValue;
    }

    protected float getInternal(Object object, IAttributes attrs) {
        return Evaluate.asFloat(object, attrs, 0.0f);
    }
}
