/*
 * Holds named values keyed by "@name" and resolves path expressions such as "@items[0].label" by
 * stepping through IOptMap and IOptArray values. Values come from theme attributes via add, from
 * resources via putColor, or directly via put and putOptMap. call sends function names to the
 * built-in Functions table first and then to an optional script context, and reports a failure
 * from either as PropertyException.
 */
package com.amazon.gloria.resources;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AndroidRuntimeException;
import android.util.Log;

import com.amazon.gloria.IScriptContext;
import com.amazon.gloria.Script;
import com.amazon.gloria.ScriptException;
import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.binding.IOptArray;
import com.amazon.gloria.binding.IOptMap;
import com.amazon.gloria.property.PropertyException;

import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Attributes implements IAttributes {
	public static final String SCALING_FACTOR = "@scalingFactor";
	
	private Map<String, Object> mAttrMap;
	private Functions mFunctions;
	private IScriptContext mScriptContext;
	
	public Attributes() {
		// Keys are case-insensitive, so "@Accent" and "@accent" name one entry and a later put
		// overwrites it.
		mAttrMap = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
		mFunctions = new Functions();
		// Seeding the factor here keeps getScalingFactor from unboxing a missing entry.
		this.setScalingFactor(1.0f);
	}
	
	/**
	 * names, attrs and attrTypes are parallel arrays in which entry i of each describes one
	 * attribute; the loop length comes from attrs.
	 */
	public Attributes add(Context context, String[] names, int[] attrs, AttributeType[] attrTypes) {
		final Resources res = context.getResources();
		final TypedArray array = context.getTheme().obtainStyledAttributes(attrs);
		int count = attrs.length;
		for (int i=0; i < count; i++) {
			mAttrMap.put("@"+names[i], getByType(res, array, i, attrTypes[i], attrs[i]));
		}
		// Recycled only after every value has been copied out, since a TypedArray must not be read
		// after recycle.
		array.recycle();
		return this;
	}

	public Attributes setScriptContext(IScriptContext scriptContext) {
		mScriptContext = scriptContext;
		return this;
	}

	public IScriptContext getScriptContext() {
		return mScriptContext;
	}

	public Attributes putColor(Context context, String attrName, int resId) {
		final Resources res = context.getResources();
		mAttrMap.put("@" + attrName, res.getColor(resId));
		return this;
	}

	public Attributes putOptMap(String attrName, IOptMap optMap) {
		mAttrMap.put("@" + attrName, optMap);
		return this;
	}

	private static final int MATCH_START = 1;
	private static final int MATCH_PROPERTY = 2;
	private static final int MATCH_INDEX = 3;
	private static final int MATCH_ERROR = 4;

	private static final Pattern PATTERN =
			Pattern.compile("(@[a-zA-Z]\\w*)|" +
					"(?:\\.([a-zA-Z]\\w*))|" +
					"(?:\\[(-?\\d+)\\])|" +
					"(.)");

	@Override
	public Object get(String property) {
		if (property == null || property.length() < 2 || property.charAt(0) != '@') {
			return null;
		}
		Object data = null;
		final Matcher matcher = PATTERN.matcher(property);
		// Trace "@items[1].length": "@items" fetches the map entry and "[1]" indexes it as an
		// IOptArray. ".length" then yields that element's length if it is an IOptArray, or else
		// its member named length if it is an IOptMap.
		if (matcher.find()) {
			// First must always be start matches.
			final String propertyName = matcher.group(MATCH_START);
			// Catches paths like "@1x", where the leading @ is matched only by the catch-all
			// group.
			if (propertyName == null) {
				data = null;
			} else {
				data = mAttrMap.get(propertyName);
				// A step that yields null ends the walk, and the whole result is null.
				while (data != null && matcher.find()) {
					final String sub = matcher.group(MATCH_PROPERTY);
					if (sub != null) {
						if (data instanceof IOptArray && "length".equalsIgnoreCase(sub)) {
							data = ((IOptArray)data).length();
						} else if (data instanceof IOptMap) {
							data = ((IOptMap)data).opt(sub);
						} else {
							data = null;
						}
						continue;
					}
					final String index = matcher.group(MATCH_INDEX);
					if (index != null) {
						if (data instanceof IOptArray) {
							// An index outside the int range makes parseInt throw
							// NumberFormatException, which is not caught here.
							data = ((IOptArray)data).get(Integer.parseInt(index));
						} else {
							data = null;
						}
						continue;
					}
					// Anything other than a member or index step, including a second @name, makes
					// the whole path resolve to null.
					data = null;
					break;
				}
			}
		}
		if (data == null) {
			Log.d("Gloria", "Failed to find attribute " + property);
		}
		return data;
	}

	@Override
	public Object call(String function, Object[] args) {
		// A built-in function wins over a script function of the same name.
		if (mFunctions.has(function)) {
			return mFunctions.call(function, args);
		}
		if (mScriptContext == null) {
			throw new PropertyException("Unknown function '" + function + "'");			
		} else {
			try {
				return mScriptContext.call(function, args);
			} catch (ScriptException e) {
				throw new PropertyException("Unknown function '" + function + "': " + e.getMessage());
			}
		}
	}

	public Attributes put(String key, Object value) {
		mAttrMap.put(key, value);
		return this;
	}

    final private Object getByType(Resources res, TypedArray array, int index, AttributeType type, int resId) {
    	switch(type) {
    	case BOOLEAN:
    		return array.getBoolean(index, false); 
    	case COLOR:
    		return array.getColor(index, Color.BLACK);
    	case DIMENSION:
    		return array.getDimension(index, 0);
    	case RESOURCE_ID:
    		return array.getResourceId(index, 0);
    	case DIRECT_COLOR:
    		// Unlike the other cases, this reads the given resource id directly, not the themed
    		// array entry.
    		return res.getColor(resId);
    	case COLOR_STATE_LIST:
    		return array.getColorStateList(index);
    	default:
    		throw new AndroidRuntimeException("Missing typed array conversion routine");
    	}
    }
	
    public float getScalingFactor() {
    	return (Float)mAttrMap.get(SCALING_FACTOR);
    }
    
    public void setScalingFactor(float scalingFactor) {
    	mAttrMap.put(SCALING_FACTOR, scalingFactor);
    }

    @Script.ProxyObject(Attributes.class)
	public static class ScriptAttributes {
		/**
		 * Scripts name attributes without the @, which is added here before the lookup.
		 */
		@Script.PROXY_GET
		public static Object get(Attributes attrs, String property) {
			return attrs.get("@" + property);
		}
	}
}
