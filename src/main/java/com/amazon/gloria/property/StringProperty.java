/*
 * Turns a named JSON entry into a property that Evaluate resolves to a String, falling back to an
 * empty string. The create factory returns null when the key is missing.
 */
package com.amazon.gloria.property;

import com.amazon.gloria.binding.IAttributes;

import org.json.JSONException;
import org.json.JSONObject;

public class StringProperty extends TypedProperty<String> {
	
	public static StringProperty create(JSONObject json, String name) throws JSONException {
		return json.has(name) ? new StringProperty(name, json.get(name)) : null;
	}
	
	protected StringProperty(String mName, Object object) throws JSONException {
		super(mName, object);
	}
	
	@Override
	protected String getInternal(Object object, IAttributes a) {
		return Evaluate.asString(object, a, "");
	}
}
