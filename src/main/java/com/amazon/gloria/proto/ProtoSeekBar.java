package com.amazon.gloria.proto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.resources.Ids;

import org.json.JSONObject;

/**
 * Claims to exist somewhere in the spectrum of {@link ProtoProgressBar} and generally has
 * the same properties.
 */
public class ProtoSeekBar extends ProtoAbsSeekBar {

  public static final Class<? extends View> VIEW_CLASS = SeekBar.class;
  /**
   * The JSON "type" is the class simple name, "SeekBar".
   */
  public static final String TYPE = VIEW_CLASS.getSimpleName();

  public ProtoSeekBar(JSONObject template, Ids ids, IAttributes attributes) {
    super(template, ids, attributes);
  }

  /**
   * Method to get template property and inflate the seek component.
   *
   * @param context An android context on which to inflate the view.
   * @return A new {@link SeekBar} instance.
   */
  @Override
  public SeekBar inflate(Context context) {
    SeekBar view;
    if (0 != this.mLayoutResId) {
      LayoutInflater inflater = LayoutInflater.from(context);
      ViewGroup dummy = ensureDummyParent(context);
      view = (SeekBar) inflater.inflate(this.mLayoutResId, dummy, false);
    } else {
      // The style resource is passed as both the default style attribute and the default style
      // resource.
      view = new SeekBar(context, null, this.mStyleResId, this.mStyleResId);
    }
    return view;
  }
}
