/*
 * CheckBox proto that inflates the configured layout resource or builds a CheckBox from the style
 * resource. It leaves init and binding of checked state, tints, drawable and the change action to
 * the compound-button proto.
 */
package com.amazon.gloria.proto;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.amazon.gloria.ViewFactory;
import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.resources.Ids;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CheckBox proto
 */
public class ProtoCheckBox extends ProtoCompoundButton {
	
	public static final Class<? extends View> VIEW_CLASS = CheckBox.class;
	public static final String TYPE = "CheckBox";
	
	public ProtoCheckBox(JSONObject json, Ids ids, IAttributes a) throws JSONException {
		super(json, ids, a);
	}
	
	@Override
	public void init(Context context, DisplayMetrics metrics) throws JSONException {
		super.init(context, metrics);
	}
	
	@Override
	public CheckBox inflate(Context context) {
		if (mLayoutResId != 0) {
			LayoutInflater inflater = LayoutInflater.from(context);
			ViewGroup parent = ensureDummyParent(context);
			// The layout's root element must be a CheckBox, or this cast throws
			// ClassCastException.
			return (CheckBox) inflater.inflate(mLayoutResId, parent, false);
		} else {
			// defStyleAttr is 0 here, so only a nonzero mStyleResId supplies default styling.
			return new CheckBox(context, null, 0, mStyleResId);
		}
	}
	
	@Override
	public void bind(View v, JSONObject json, ViewFactory.Listener l) throws JSONException {
		super.bind(v, json, l);
	}
	
}
