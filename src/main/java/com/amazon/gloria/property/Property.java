/*
 * Base of all properties. It keeps the key, the raw JSON value and whatever Binding.create makes
 * from that value.
 */
package com.amazon.gloria.property;

import com.amazon.gloria.binding.Binding;

import org.json.JSONException;
import org.json.JSONObject;

public class Property {

    protected final String mKey;
    protected final Object mObject;
    protected final Binding mBinding;

    protected Property(String key, Object object) throws JSONException {
        // JSON null becomes Java null before the binding is made, so later null checks on the
        // value see it.
        if (object == JSONObject.NULL) {
            object = null;
        }
        mKey = key;
        mObject = object;
        mBinding = Binding.create(object);
    }

    public String getKey() {
        return mKey;
    }

    /**
     * True when the binding and the argument agree. A bound property needs a non-null object; an
     * unbound one gives true only for null.
     */
    public boolean ready(Object object) {
        return (mBinding != null) == (object != null);
    }

    public boolean isBound() {
        return mBinding != null;
    }
}
