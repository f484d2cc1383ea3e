/*
 * Builds and binds ProgressBar views from a JSON template. init reads six template properties
 * once. inflate makes the view either from a layout resource or directly with the style resource.
 * bind runs the base view binding first; then, for a ProgressBar, it sets each property that ready
 * reports for the given data, evaluated against that data and the attributes.
 */
package com.amazon.gloria.proto;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.amazon.gloria.ViewFactory;
import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.property.BooleanProperty;
import com.amazon.gloria.property.ColorStateListProperty;
import com.amazon.gloria.property.IntegerProperty;
import com.amazon.gloria.resources.Ids;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ProgressBar proto: "max", "progress", "secondaryProgress", "indeterminate", "progressTintList"
 * and "progressBackgroundTintList".
 */
public class ProtoProgressBar extends ProtoView {

    public static final String TYPE = "ProgressBar";
    public static final Class<? extends View> VIEW_CLASS = ProgressBar.class;

    private IntegerProperty mMax;
    private IntegerProperty mProgress;
    private IntegerProperty mSecondaryProgress;
    private BooleanProperty mIndeterminate;
    private ColorStateListProperty mProgressTintList;
    private ColorStateListProperty mProgressBackgroundTintList;

    public ProtoProgressBar(JSONObject template, Ids ids, IAttributes attrs) {
        super(template, ids, attrs);
    }

    @Override
    public void init(Context context, DisplayMetrics metrics) throws JSONException {
        super.init(context, metrics);
        mMax = IntegerProperty.create(mTemplate, "max");
        mProgress = IntegerProperty.create(mTemplate, "progress");
        mSecondaryProgress = IntegerProperty.create(mTemplate, "secondaryProgress");
        mIndeterminate = BooleanProperty.create(mTemplate, "indeterminate");
        mProgressTintList = ColorStateListProperty.create(mTemplate, "progressTintList");
        mProgressBackgroundTintList = ColorStateListProperty.create(mTemplate, "progressBackgroundTintList");
    }

    @Override
    public ProgressBar inflate(Context context) {
        // A nonzero layout resource wins over the style. The dummy parent lets the inflater build
        // layout params from the XML, and false keeps the view detached from it.
        if (mLayoutResId != 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            ViewGroup dummy = ensureDummyParent(context);
            return (ProgressBar) inflater.inflate(mLayoutResId, dummy, false);
        }
        // The four-argument constructor applies mStyleResId as the default style resource, with no
        // attribute set and no style attribute; a value of 0 applies no style resource.
        return new ProgressBar(context, null, 0, mStyleResId);
    }

    @Override
    public void bind(View view, JSONObject json, ViewFactory.Listener listener) throws JSONException {
        super.bind(view, json, listener);
        // A view of another class gets only the base binding.
        if (!(view instanceof ProgressBar)) {
            return;
        }
        ProgressBar progressBar = (ProgressBar) view;
        // max goes first, so a progress above the old max is not clamped.
        if (ready(mMax, json)) {
            // For example, with an old max of 100, setting progress 150 first would clamp it to
            // 100; setting max 200 first keeps 150, and the same holds for secondary progress.
            progressBar.setMax(mMax.get(json, mAttributes));
        }
        if (ready(mIndeterminate, json)) {
            progressBar.setIndeterminate(mIndeterminate.get(json, mAttributes));
        }
        if (ready(mProgress, json)) {
            progressBar.setProgress(mProgress.get(json, mAttributes));
        }
        if (ready(mSecondaryProgress, json)) {
            progressBar.setSecondaryProgress(mSecondaryProgress.get(json, mAttributes));
        }
        // These tint lists replace any progress tint that the style or layout supplied.
        if (ready(mProgressTintList, json)) {
            progressBar.setProgressTintList(mProgressTintList.get(json, mAttributes));
        }
        if (ready(mProgressBackgroundTintList, json)) {
            progressBar.setProgressBackgroundTintList(mProgressBackgroundTintList.get(json, mAttributes));
        }
    }
}
