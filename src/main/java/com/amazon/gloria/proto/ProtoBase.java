/*
 * Holds the state shared by view protos: the template JSON describing the view, the Ids registry,
 * and the attributes used when evaluating properties.
 */
package com.amazon.gloria.proto;

import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.resources.Ids;
import com.amazon.gloria.util.GLog;

import org.json.JSONObject;

/**
 * Base view proto
 */
public class ProtoBase {
	
	protected static final String TAG = GLog.applyPrefix(ProtoBase.class.getSimpleName());
	
	protected final Ids mIds;
	protected final IAttributes mAttributes;
	protected final JSONObject mTemplate;
	
	public ProtoBase(JSONObject template, Ids ids, IAttributes a) {
		mTemplate = template;
		mIds = ids;
		mAttributes = a;
	}
	
}
