/*
 * A property that evaluates its source to a boolean with false as the default, recomputing from
 * the bound data on each call when bound and computing the literal only once otherwise.
 */
package com.amazon.gloria.property;

import com.amazon.gloria.binding.IAttributes;

import org.json.JSONException;
import org.json.JSONObject;

public class BooleanProperty extends Property {

    public static BooleanProperty create(JSONObject source, String key) throws JSONException {
        return source.has(key) ? new BooleanProperty(key, source.get(key)) : null;
    }

    protected BooleanProperty(String key, Object obj) throws JSONException {
        super(key, obj);
    }

    private boolean mCached;
    private boolean mValue;

    public boolean get(JSONObject data, IAttributes attrs) throws JSONException {
        if (mBinding != null) {
            return getInternal(mBinding.get(data, attrs), attrs);
        } else if (!mCached) {
            mValue = getInternal(mObject, attrs);
            mCached = true;
        }

        return mValue;
    }

    protected boolean getInternal(Object obj, IAttributes attrs) {
        return Evaluate.asBoolean(obj, attrs, false);
    }
}
