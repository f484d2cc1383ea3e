/*
 * Builds a HyphenatedTextView in place of a plain TextView, inheriting all template parsing and
 * binding from ProtoTextView and changing only how the view is created.
 */
package com.amazon.gloria.proto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.resources.Ids;
import com.amazon.hyphen.HyphenatedTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtoHyphenatedTextView extends ProtoTextView {

    public static final String TYPE = "HyphenatedTextView";

    public static final Class<? extends View> VIEW_CLASS = HyphenatedTextView.class;

    public ProtoHyphenatedTextView(JSONObject template, Ids ids, IAttributes attributes)
            throws JSONException {
        super(template, ids, attributes);
    }

    @Override
    public HyphenatedTextView inflate(Context context) {
        HyphenatedTextView view;

        // A layout resource is inflated against a dummy parent without attaching; otherwise the
        // view is built in code with no attribute set and defStyleAttr 0.
        if (mLayoutResId != 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            ViewGroup dummy = ensureDummyParent(context);
            view = (HyphenatedTextView) inflater.inflate(mLayoutResId, dummy, false);

        } else {
            view = new HyphenatedTextView(context, null, 0);
        }
        return view;
    }

}
