/*
 * Integer property for width or height values, resolved by Evaluate from the raw value, the
 * display metrics and a fallback default.
 */
package com.amazon.gloria.property;

import android.util.DisplayMetrics;

import com.amazon.gloria.binding.IAttributes;

import org.json.JSONException;
import org.json.JSONObject;

public class WidthHeightProperty extends IntegerProperty {
	
	private final DisplayMetrics mMetrics;
	private final int mDefaultValue;
	
	public static WidthHeightProperty create(JSONObject json, String name, DisplayMetrics metrics, int defaultValue)
	throws JSONException {
		// This factory always returns an instance, unlike the others. For a missing key, json.opt
		// yields null, and that null raw value is passed to Evaluate along with the default.
		return new WidthHeightProperty(name, json.opt(name), metrics, defaultValue);
	}
	
	protected WidthHeightProperty(String mName, Object object, DisplayMetrics metrics, int defaultValue)
	throws JSONException {
		super(mName, object);
		mMetrics = metrics;
		mDefaultValue = defaultValue;
	}
	
	@Override
	protected int getInternal(Object object, IAttributes a) {
		return Evaluate.asWidthHeight(object, a, mMetrics, mDefaultValue);
	}
	
}
