/*
 * Base for properties that resolve a raw JSON value to type T through getInternal. When a binding
 * is set, the value is re-evaluated against each data object. Otherwise the literal is evaluated
 * once and cached.
 */
package com.amazon.gloria.property;

import com.amazon.gloria.binding.IAttributes;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TypedProperty<T> extends Property {
	
	protected boolean mCached;
	protected T mValue;
	
	protected TypedProperty(String mName, Object object) throws JSONException {
		super(mName, object);
	}
	
	abstract T getInternal(Object value, IAttributes a) throws JSONException;
	
	public T get(JSONObject json, IAttributes a) throws JSONException {
		if (mBinding != null) {
			return getInternal(mBinding.get(json, a), a);
		}
		// The cached value comes from the attributes passed on the first call, and later calls
		// return it even if they pass other attributes.
		if (!mCached) {
			mValue = getInternal(mObject, a);
			mCached = true;
		}
		return mValue;
	}
	
}
