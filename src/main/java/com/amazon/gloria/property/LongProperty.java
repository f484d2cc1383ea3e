/*
 * Holds the JSON value for one key and evaluates it as a long with Evaluate.asLong, default 0.
 * Bound values are re-read through the binding on every call. Unbound values are evaluated once.
 */
package com.amazon.gloria.property;

import com.amazon.gloria.binding.IAttributes;

import org.json.JSONException;
import org.json.JSONObject;

public class LongProperty extends Property {

    private long mValue;
    private boolean mCached;

    public static LongProperty create(JSONObject json, String key) throws JSONException {
        LongProperty prop = null;
        if (json.has(key)) {
            prop = new LongProperty(key, json.get(key));
        }
        return prop;
    }

    protected LongProperty(String key, Object object) throws JSONException {
        super(key, object);
    }

    /**
     * Passes a null JSON context, so it serves only unbound properties.
     */
    public long get(IAttributes attrs) throws JSONException {
        if (mBinding != null) {
            throw new JSONException("LongProperty has dynamic binding");
        }
        return get(null, attrs);
    }

    public long get(JSONObject json, IAttributes attrs) throws JSONException {
        if (mBinding != null) {
            Object object = mBinding.get(json, attrs);
            return getInternal(object, attrs);
        }
        // Unlike IntegerProperty, this cache ignores the attributes: the attrs of the first call
        // fix the value for all later unbound calls.
        if (!mCached) {
            mValue = getInternal(mObject, attrs);
            mCached = true;
        }
        return mValue;
    }

    protected long getInternal(Object object, IAttributes attrs) {
        return Evaluate.asLong(object, attrs, 0L);
    }
}
