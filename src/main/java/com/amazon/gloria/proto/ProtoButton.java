/*
 * Button proto that makes Button views in one of two ways. It inflates the configured layout
 * resource when there is one; otherwise it constructs the Button directly. Text-view setup and
 * binding come unchanged from the superclass.
 */
package com.amazon.gloria.proto;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.amazon.gloria.ViewFactory;
import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.resources.Ids;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Button proto
 */
public class ProtoButton extends ProtoTextView {
	
	public static final Class<? extends View> VIEW_CLASS = Button.class;
	public static final String TYPE = "Button";
	
	private static int sButtonStyleAttr = -1;
	
	public ProtoButton(JSONObject json, Ids ids, IAttributes a) {
		super(json, ids, a);
	}
	
	@Override
	public void init(Context context, DisplayMetrics metrics) throws JSONException {
		super.init(context, metrics);
	}
	
	@Override
	public Button inflate(Context context) {
		if (mLayoutResId != 0) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflating against a parent without attaching lets the layout root's layout params be
			// resolved. The cast fails unless the root element is a Button.
			ViewGroup parent = ensureDummyParent(context);
			return (Button) inflater.inflate(mLayoutResId, parent, false);
		} else {
			
			// The platform buttonStyle attribute is looked up once and kept in a static, with -1
			// meaning not yet resolved.
			if (sButtonStyleAttr == -1) {
				sButtonStyleAttr = Resources.getSystem().getIdentifier("buttonStyle", "attr", "android");
			}
			
			// With no style resource, the default buttonStyle attribute applies. With a style
			// resource, the attribute is 0, so that style alone supplies the defaults.
			return new Button(context, null, mStyleResId == 0 ? sButtonStyleAttr : 0, mStyleResId);
		}
	}
	
	@Override
	public void bind(View v, JSONObject json, ViewFactory.Listener l) throws JSONException {
		super.bind(v, json, l);
	}

}
