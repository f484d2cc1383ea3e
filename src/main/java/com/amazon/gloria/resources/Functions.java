/*
 * Dispatches named helper functions that attribute expressions can call. The table is static, so
 * every instance shares the same entries. has lets a caller test a name before calling call, which
 * throws PropertyException for an unknown name or bad arguments.
 */
package com.amazon.gloria.resources;

import android.text.Html;

import com.amazon.gloria.property.PropertyException;

import java.util.HashMap;
import java.util.Map;

public class Functions {
	private interface FunctionWrapper {
		public Object call(Object[] args) throws PropertyException;
	}
	
	private static Map<String, FunctionWrapper> sDefaultFunctions = new HashMap<String, FunctionWrapper>();
	
	static {
		sDefaultFunctions.put("escapeHTML", new FunctionWrapper() {
			@Override
			public Object call(Object[] args) {
				// escapeHTML takes exactly one String argument; for example, "a<b" becomes
				// "a&lt;b".
				if (args.length != 1) {
					throw new PropertyException("escapeHTML expects one argument");
				}
				if (!(args[0] instanceof String)) {
					throw new PropertyException("escapeHTML expects a string");
				}
				return Html.escapeHtml((String)args[0]);					
			}
		});
	}
	
	public boolean has(String functionName) {
		return sDefaultFunctions.containsKey(functionName);
	}
		
	public Object call(String functionName, Object[] args) throws PropertyException {
		final FunctionWrapper wrapper = sDefaultFunctions.get(functionName);
		if (wrapper == null) {
			throw new PropertyException("Illegal function name '" + functionName + "'");
		}
		return wrapper.call(args);
	}
}
