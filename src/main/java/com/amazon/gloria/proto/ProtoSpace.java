package com.amazon.gloria.proto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.resources.Ids;

import org.json.JSONObject;

/**
 * <p>Space widget can be used to add padding or space between adjacent components.</p>
 *
 * @wt.class {@link ProtoSpace}
 * @wt.parent {@link ProtoView}
 *
 * @wt.example Example JSON:
 * {
 *   "id": "mySpaceId",
 *   "type": "Space",
 *   "height": 100,
 * }
 */
public class ProtoSpace extends ProtoView {

  public static final Class<? extends View> VIEW_CLASS = Space.class;
  /**
   * The JSON "type" is the class simple name, "Space".
   */
  public static final String TYPE = VIEW_CLASS.getSimpleName();

  public ProtoSpace(JSONObject template, Ids ids, IAttributes attributes) {
    super(template, ids, attributes);
  }

  /**
   * Method to get template and inflate a space component.
   *
   * @param context An android context on which to inflate the view.
   * @return A new {@link Space} instance.
   */
  @Override
  public Space inflate(Context context) {
    // A layout resource wins; otherwise the Space is built directly with the style resource and
    // has no children.
    if (0 != this.mLayoutResId) {
      LayoutInflater inflater = LayoutInflater.from(context);
      ViewGroup dummy = this.ensureDummyParent(context);
      return (Space) inflater.inflate(this.mLayoutResId, dummy, false);
    } else {
      // Space draws nothing, so only its size and layout params matter.
      return new Space(context, null, 0, this.mStyleResId);
    }
  }
}
