/*
 * Integer property that resolves a named JSON entry to a view id. Evaluate does the resolving,
 * using the Ids registry supplied at creation. The create factory returns null when the key is
 * absent, so no registry lookup happens for a missing entry.
 */
package com.amazon.gloria.property;

import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.resources.Ids;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewRefProperty extends IntegerProperty {
	
	private Ids mIds;
	
	public static ViewRefProperty create(JSONObject json, String name, Ids ids)
	throws JSONException {
		return json.has(name) ? new ViewRefProperty(name, json.get(name), ids) : null;
	}
	
	protected ViewRefProperty(String mName, Object object, Ids ids) throws JSONException {
		super(mName, object);
		mIds = ids;
	}
	
	@Override
    protected int getInternal(Object object, IAttributes a) {
        return Evaluate.asViewReferenceId(object, a, mIds);
    }
	
}
