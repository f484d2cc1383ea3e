/*
 * Adapts one top-level ProtoView to the ViewTemplate interface. create builds the view tree and
 * runs an initial bind with null state, while bind reapplies new data to an existing view. Binding
 * exceptions are logged under ProtoBase.TAG rather than thrown, so a caller of create still gets
 * the built view when binding fails partway.
 */
package com.amazon.gloria.proto;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.amazon.gloria.ViewFactory;
import com.amazon.gloria.ViewTemplate;

import org.json.JSONObject;

public class ProtoViewTemplate extends ViewTemplate {
	private final ProtoView mTopProtoView;

	public ProtoViewTemplate(ProtoView topProtoView) {
		mTopProtoView = topProtoView;
	}

	@Override
	public void scanExtras(JSONObject data, ViewFactory.ScanListener listener) {
		mTopProtoView.scanExtras(data, listener);
	}

	@Override
	public View create(Context context, ViewFactory.Listener bindingListener) {
		// Exceptions from build are not caught here and reach the caller.
		final View view = mTopProtoView.build(context);
		try {
			mTopProtoView.bind(view, null, bindingListener);
		} catch (Exception e) {
			Log.e(ProtoBase.TAG, "Binding failed", e);
		}
		return view;
	}

	@Override
	public void bind(View view, JSONObject data, ViewFactory.Listener bindingListener) {
		try {
			mTopProtoView.bind(view, data, bindingListener);
		} catch (Exception e) {
			Log.e(ProtoBase.TAG, "Binding failed", e);
		}
	}
}
