/*
 * Turns raw JSON property values into a tree of bindings that can be evaluated again and again
 * against bound data. create walks strings, objects and arrays recursively. A string the Parser
 * recognises becomes a SimpleBinding. An object or array with at least one bound descendant
 * becomes a MapBinding or ArrayBinding that holds a copy in which the bound children are replaced
 * by Binding instances. Each get call builds fresh JSON from that copy, evaluates nested bindings
 * with the same bound data and attributes, and passes literal values through unchanged.
 */
package com.amazon.gloria.binding;

import android.util.Log;

import com.amazon.gloria.property.PropertyException;
import com.amazon.gloria.util.GLog;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Binding
{
	private static final String TAG = GLog.applyPrefix(Binding.class.getSimpleName());

	public abstract Object get(JSONObject boundData, IAttributes attributes) throws JSONException;

	/**
	 * Returns null whenever nothing inside data is bound, including for null, numbers and
	 * booleans, so callers keep the original value; the recursive calls below rely on this to
	 * choose between storing a binding and storing the raw value.
	 */
	public static Binding create(Object data) throws JSONException
	{
		if(data == null)
		{
			return null;
		}
		else if(data instanceof String)
		{
			try
			{
				Object boundOnly = Parser.parseEmbedded((String)data);
				if(boundOnly != null)
				{
					return new SimpleBinding(boundOnly);
				}
			}
			catch(PropertyException e)
			{
				// A parse failure is only logged, and the string is then kept as a literal.
				Log.v(TAG, e.getMessage());
			}
			return null;
		}
		else if(data instanceof JSONObject)
		{
			JSONObject inObj = (JSONObject)data;
			JSONObject outObj = new JSONObject();
			int boundCount = 0;

			Iterator<String> iter = inObj.keys();
			while(iter.hasNext())
			{
				String key = iter.next();
				Object value = inObj.opt(key);
				Binding binding = create(value);
				if(binding != null)
				{
					outObj.put(key, binding);
					++boundCount;
				}
				else
				{
					outObj.put(key, value);
				}
			}

			if(boundCount > 0)
			{
				return new MapBinding(outObj);
			}
		}
		else if(data instanceof JSONArray)
		{
			JSONArray inArr = (JSONArray)data;
			JSONArray outArr = new JSONArray();
			int boundCount = 0;

			int inLength = inArr.length();
			for(int i = 0; i < inLength; ++i)
			{
				Object value = inArr.opt(i);
				Binding binding = create(value);
				if(binding != null)
				{
					outArr.put(binding);
					++boundCount;
				}
				else
				{
					outArr.put(value);
				}
			}

			if(boundCount > 0)
			{
				return new ArrayBinding(outArr);
			}
		}

		return null;
	}

	private static class MapBinding extends Binding
	{
		private JSONObject mMap;

		public MapBinding(JSONObject map)
		{
			mMap = map;
		}

		@Override
		public Object get(JSONObject boundData, IAttributes attributes) throws JSONException
		{
			JSONObject out = new JSONObject();

			Iterator<String> iter = mMap.keys();
			while(iter.hasNext())
			{
				String key = iter.next();
				Object value = mMap.opt(key);
				if(value instanceof Binding)
				{
					value = ((Binding)value).get(boundData, attributes);
				}

				// If a nested binding evaluated to null, this leaves the key out, because
				// org.json's put with a null value removes the mapping.
				out.put(key, value);
			}

			return out;
		}
	}

	private static class ArrayBinding extends Binding
	{
		private JSONArray mArray;

		public ArrayBinding(JSONArray array)
		{
			mArray = array;
		}

		@Override
		public Object get(JSONObject boundData, IAttributes attributes) throws JSONException
		{
			JSONArray out = new JSONArray();

			int inLength = mArray.length();
			for(int i = 0; i < inLength; ++i)
			{
				Object value = mArray.opt(i);
				if(value instanceof Binding)
				{
					value = ((Binding)value).get(boundData, attributes);
				}

				out.put(value);
			}

			return out;
		}
	}

	private static class SimpleBinding extends Binding
	{
		private Object mBinding;

		public SimpleBinding(Object binding)
		{
			mBinding = binding;
		}

		@Override
		public Object get(JSONObject boundData, IAttributes attributes) throws JSONException
		{
			// Evaluation needs a data source, so a null one fails here rather than inside
			// Node.evaluateObject.
			if(boundData == null)
			{
				throw new JSONException("Binding objects only work with bound data");
			}

			return Node.evaluateObject(boundData, attributes, mBinding);
		}
	}
}
