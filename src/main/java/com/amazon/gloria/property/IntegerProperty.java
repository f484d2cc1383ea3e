/*
 * Holds the JSON value for one key and evaluates it as an int with Evaluate.asInteger, default 0.
 * Unbound values stay cached until the scale factor in the attributes changes. Bound values are
 * re-read through the binding on each call. Subclasses override only getInternal to change the
 * conversion.
 */
package com.amazon.gloria.property;

import com.amazon.gloria.binding.IAttributes;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegerProperty extends Property {

    private int mValue;
    private boolean mCached;
    /**
     * Scale factor of the cached value, compared with Number.equals, which also checks the boxed
     * type.
     */
    private Number mCachedScale;

    public static IntegerProperty create(JSONObject object, String key) throws JSONException {
        IntegerProperty prop = null;
        if (object.has(key)) {
            prop = new IntegerProperty(key, object.get(key));
        }
        return prop;
    }

    protected IntegerProperty(String key, Object object) throws JSONException {
        super(key, object);
    }

    /**
     * Only for unbound properties: there is no JSON context to feed a binding, so a bound property
     * throws instead of evaluating.
     */
    public int get(IAttributes attrs) throws JSONException {
        if (mBinding != null) {
            throw new JSONException("IntegerProperty has dynamic binding");
        }
        return get(null, attrs);
    }

    public int get(JSONObject json, IAttributes attrs) throws JSONException {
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

    protected int getInternal(Object object, IAttributes attrs) {
        return Evaluate.asInteger(object, attrs, 0);
    }
}
