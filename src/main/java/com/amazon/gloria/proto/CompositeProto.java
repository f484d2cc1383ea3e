/*
 * Expands a JSON template into a ProtoView. create deep-copies the template and replaces {{name}}
 * and {{@name}} placeholders in its strings with values from the instance JSON. It then copies
 * every instance key except "type" onto the copy and passes the result to ProtoView.create. One
 * Matcher is compiled on the first create call and reused for every string. Because that matcher
 * holds state between calls, calls on one instance must not overlap.
 */
package com.amazon.gloria.proto;

import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.binding.Parser;
import com.amazon.gloria.resources.Ids;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Component proto
 */
public class CompositeProto {
	
	private final JSONObject mCompositeTemplate;
	private Matcher mMatcher;
	
	public CompositeProto(JSONObject template) {
		mCompositeTemplate = template;
	}
	
	public ProtoView create(JSONObject json, Ids ids, IAttributes a) throws JSONException {
		
		if (mMatcher == null) {
			// Group 1 captures an optional @ prefix and group 2 the word name, so {{@title}} gives
			// "@" and "title".
			mMatcher = Pattern.compile("\\{\\{(@?)(\\w+)\\}\\}").matcher("");
		}
		
		JSONObject result = copyAndReplace(mCompositeTemplate, json);
		
		Iterator<String> i = json.keys();
		while (i.hasNext()) {
			String key = i.next();
			// The type key is skipped in any case, so "TYPE" is skipped too, and the copy keeps
			// the template's own type. Every other instance key replaces a template key of the
			// same name after substitution.
			if ("type".equalsIgnoreCase(key)) {
				continue;
			}
			result.put(key, json.get(key));
		}
		
		return ProtoView.create(result, ids, a);
		
	}
	
	/**
	 * Create a deep copy of src and replace any pattern with a value from value.
	 * 
	 * @param src     the source data for the copy
	 * @param value   the values substituted for the patterns
	 * @return the copy
	 * @throws JSONException
	 */
	private JSONObject copyAndReplace(JSONObject src, JSONObject value) throws JSONException {
		JSONObject result = new JSONObject();
		Iterator<String> i = src.keys();
		while (i.hasNext()) {
			String key = i.next();
			Object object = src.get(key);
			result.put(key, replace(object, value));
		}
		return result;
	}
	
	private JSONArray copyAndReplace(JSONArray src, JSONObject value) throws JSONException {
		JSONArray result = new JSONArray();
		for (int i = 0, n = src.length(); i < n; ++i) {
			result.put(replace(src.get(i), value));
		}
		return result;
	}
	
	private Object replace(Object src, JSONObject value) throws JSONException {
		if (src instanceof String) {
			String s_src = (String) src;
			if (s_src.length() > 0) {
				// A value that is exactly one placeholder keeps the type of an object, array,
				// number or boolean value.
				if (mMatcher.reset(s_src).matches()) {
					// For a missing name, opt returns null, which fails every instanceof check.
					// The string then falls through to text substitution, so template "{{count}}"
					// with count 3 becomes the Integer 3.
					Object typed = value.opt(mMatcher.group(2));
					if (typed instanceof JSONObject || typed instanceof JSONArray
							|| typed instanceof Number || typed instanceof Boolean) {
						return typed;
					}
				}
				// The matcher is reset again because the matches() call above changed its
				// position.
				mMatcher.reset(s_src);
				if (mMatcher.find()) {
					StringBuffer result_buf = new StringBuffer();
					do {
						String group = mMatcher.group(2);
						// optString gives an empty string for a missing name, so "Hi {{name}}"
						// with no name becomes "Hi ".
						String string = value.optString(group);
						if (mMatcher.group(1).equals("@")) {
							string = Parser.escapeForEmbedding(string);
						}
						// quoteReplacement stops $ and \ in substituted values from being read as
						// group references.
						mMatcher.appendReplacement(result_buf, Matcher.quoteReplacement(string));
					} while (mMatcher.find());
					mMatcher.appendTail(result_buf);
					return result_buf.toString();
				}
			}
		} else if (src instanceof JSONObject) {
			return copyAndReplace((JSONObject) src, value);
		} else if (src instanceof JSONArray) {
			return copyAndReplace((JSONArray) src, value);
		}
		// Empty strings, strings without placeholders, numbers, booleans and other values are
		// returned as-is, so the copy shares them with the template.
		return src;
		
	}
	
}
