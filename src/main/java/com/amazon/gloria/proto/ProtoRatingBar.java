/*
 * Builds and binds RatingBar views on top of the AbsSeekBar proto. init reads four properties.
 * inflate uses the layout resource when one is set and otherwise constructs the view with the
 * style resource. bind runs the parent binding before it sets each property that ready reports for
 * the data.
 */
package com.amazon.gloria.proto;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.amazon.gloria.ViewFactory;
import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.property.BooleanProperty;
import com.amazon.gloria.property.FloatProperty;
import com.amazon.gloria.property.IntegerProperty;
import com.amazon.gloria.resources.Ids;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RatingBar proto: "numStars", "stepSize", "rating" and "isIndicator".
 */
public class ProtoRatingBar extends ProtoAbsSeekBar {

    public static final String TYPE = "RatingBar";
    public static final Class<? extends View> VIEW_CLASS = RatingBar.class;

    private IntegerProperty mNumStars;
    private FloatProperty mStepSize;
    private FloatProperty mRating;
    private BooleanProperty mIsIndicator;

    public ProtoRatingBar(JSONObject template, Ids ids, IAttributes attrs) {
        super(template, ids, attrs);
    }

    @Override
    public void init(Context context, DisplayMetrics metrics) throws JSONException {
        super.init(context, metrics);
        mNumStars = IntegerProperty.create(mTemplate, "numStars");
        mStepSize = FloatProperty.create(mTemplate, "stepSize");
        mRating = FloatProperty.create(mTemplate, "rating");
        mIsIndicator = BooleanProperty.create(mTemplate, "isIndicator");
    }

    @Override
    public RatingBar inflate(Context context) {
        // The dummy parent supplies layout params during inflation, and false keeps the view
        // detached from it.
        if (mLayoutResId != 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            ViewGroup dummy = ensureDummyParent(context);
            return (RatingBar) inflater.inflate(mLayoutResId, dummy, false);
        }
        return new RatingBar(context, null, 0, mStyleResId);
    }

    @Override
    public void bind(View view, JSONObject json, ViewFactory.Listener listener) throws JSONException {
        super.bind(view, json, listener);
        // Only a RatingBar gets these setters; other views keep the parent binding alone.
        if (!(view instanceof RatingBar)) {
            return;
        }
        RatingBar ratingBar = (RatingBar) view;
        if (ready(mNumStars, json)) {
            ratingBar.setNumStars(mNumStars.get(json, mAttributes));
        }
        // The star count and step size are set before the rating, so the rating is fitted to the
        // new step rather than the old one.
        if (ready(mStepSize, json)) {
            ratingBar.setStepSize(mStepSize.get(json, mAttributes));
        }
        if (ready(mRating, json)) {
            ratingBar.setRating(mRating.get(json, mAttributes));
        }
        if (ready(mIsIndicator, json)) {
            // When true, the bar only displays its rating and the user can no longer change it by
            // touch.
            ratingBar.setIsIndicator(mIsIndicator.get(json, mAttributes));
        }
    }
}
