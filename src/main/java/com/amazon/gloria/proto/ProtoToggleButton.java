/*
 * Extends the compound-button description with ToggleButton's on and off labels: init adds two
 * string properties after the parent's, inflate builds the view from a layout or a style resource,
 * and bind sets the labels after the parent bindings have run.
 */
package com.amazon.gloria.proto;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.amazon.gloria.ViewFactory;
import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.property.StringProperty;
import com.amazon.gloria.resources.Ids;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtoToggleButton extends ProtoCompoundButton {

  public static final String TYPE = "ToggleButton";
  public final static Class<? extends View> VIEW_CLASS = ToggleButton.class;
  private StringProperty mTextOff;
  private StringProperty mTextOn;

  public ProtoToggleButton(final JSONObject typeTemplate, final Ids ids, final IAttributes attributes)
    throws JSONException {
    super(typeTemplate, ids, attributes);
  }

  @Override
  public void init(Context context, DisplayMetrics displayMetrics)
    throws JSONException {
    super.init(context, displayMetrics);
    // Both properties exist only after init, which bind depends on.
    mTextOff = StringProperty.create(mTemplate, "textOff");
    mTextOn = StringProperty.create(mTemplate, "textOn");
  }

  @Override
  public ToggleButton inflate(final Context context) {
    // With a layout resource the layout determines the view, and the cast fails if its root is not
    // a ToggleButton.
    if (mLayoutResId != 0) {
      final LayoutInflater inflater = LayoutInflater.from(context);
      ViewGroup dummyParent = ensureDummyParent(context);
      return (ToggleButton) inflater.inflate(mLayoutResId, dummyParent, false);
    } else {
      // Passes defStyleAttr 0, so only the style resource, if any, supplies defaults; no
      // registered constructor is used here.
      return new ToggleButton(context, null, 0, mStyleResId);
    }
  }

  @Override
  public void bind(View view, final JSONObject data, ViewFactory.Listener listener)
    throws JSONException {
    // The compound-button and base bindings run first; the labels below are applied on top of
    // them.
    super.bind(view, data, listener);
    if (view instanceof ToggleButton) {
      ToggleButton toggleButton = (ToggleButton) view;
      if (ready(mTextOff, data)) {
        toggleButton.setTextOff(mTextOff.get(data, mAttributes));
      }
      if (ready(mTextOn, data)) {
        toggleButton.setTextOn(mTextOn.get(data, mAttributes));
      }
      // ready is checked again here, so the refresh happens exactly in the passes that changed at
      // least one label.
      if (ready(mTextOff, data) || ready(mTextOn, data)) {
        // Setting the labels does not refresh the shown text; setting the state again does.
        toggleButton.setChecked(toggleButton.isChecked());
      }
    }
  }
}
