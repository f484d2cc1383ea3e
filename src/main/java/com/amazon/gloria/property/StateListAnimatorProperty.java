/*
 * Turns a named JSON entry into a property whose raw value Evaluate resolves to a
 * StateListAnimatorBuilder. The create factory returns null when the key is absent, so callers
 * must check for null before use.
 */
package com.amazon.gloria.property;

import com.amazon.gloria.binding.IAttributes;

import org.json.JSONException;
import org.json.JSONObject;

public class StateListAnimatorProperty extends TypedProperty<StateListAnimatorBuilder> {
	
	public static StateListAnimatorProperty create(JSONObject json, String name)
	throws JSONException {
		return json.has(name) ? new StateListAnimatorProperty(name, json.get(name)) : null;
	}
	
	protected StateListAnimatorProperty(String mName, Object object) throws JSONException {
		super(mName, object);
	}
	
	@Override
	protected StateListAnimatorBuilder getInternal(Object object, IAttributes a) {
	    return Evaluate.asStateListAnimatorBuilder(object, a);
	}
}
