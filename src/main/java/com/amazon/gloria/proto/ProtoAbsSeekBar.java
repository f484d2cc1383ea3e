/*
 * Extends the progress-bar proto with thumb tinting for seek bars. init reads the optional
 * thumbTintList and thumbTintMode entries from the template, so it must run before bind. bind
 * first lets the superclass bind the view. It then applies each thumb property to an AbsSeekBar
 * when ready reports the property usable for the given data.
 */
package com.amazon.gloria.proto;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsSeekBar;

import com.amazon.gloria.ViewFactory;
import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.property.ColorStateListProperty;
import com.amazon.gloria.property.MappedProperty;
import com.amazon.gloria.resources.Ids;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AbsSeekBar proto
 */
 public abstract class ProtoAbsSeekBar extends ProtoProgressBar {

  private ColorStateListProperty mThumbTintList;
  private MappedProperty < PorterDuff.Mode > mThumbTintMode;

  public ProtoAbsSeekBar(JSONObject json, Ids ids, IAttributes a) {
    super(json, ids, a);
  }

  @Override
  public void init(Context context, DisplayMetrics metrics) throws JSONException {
    super.init(context, metrics);

    mThumbTintList = ColorStateListProperty.create(mTemplate, "thumbTintList");

    // The mode value is mapped to a PorterDuff.Mode through the ProtoConstants.sTintMode table.
    mThumbTintMode = MappedProperty.create(mTemplate, "thumbTintMode", ProtoConstants.sTintMode);

  }

  @SuppressWarnings("unchecked")
  @Override
  public void bind(View v, JSONObject json, ViewFactory.Listener l) throws JSONException {
    super.bind(v, json, l);

    // A view of any other class gets only the progress-bar binding done above.
    if (!(v instanceof AbsSeekBar)) {
      return;
    }

    AbsSeekBar absSeekBar = (AbsSeekBar) v;

    if (ready(mThumbTintList, json)) {
      absSeekBar.setThumbTintList(mThumbTintList.get(json, mAttributes));
    }

    if (ready(mThumbTintMode, json)) {
      absSeekBar.setThumbTintMode(mThumbTintMode.get(json, mAttributes));
    }

  }

}
