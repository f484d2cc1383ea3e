package com.amazon.gloria.proto;

import android.content.Context;
import android.util.AndroidRuntimeException;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.resources.Ids;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>This is the "jsonified" version of android's {@link RecyclerView.LayoutParams}.
 *
 * @wt.class {@link ProtoRecyclerViewLayoutParams}
 * @wt.parent {@link ProtoMarginLayoutParams} {width, height, margins, padding}
 *
 * @wt.example Example JSON:
 *     "layoutParams": {
 *       "type": "RecyclerViewLayoutParams",
 *       "width": /dynamic/,
 *       "height": /dynamic/,
 *       "margins": /dynamic/,
 *       "padding": /dynamic/,
 *     },
 */
public class ProtoRecyclerViewLayoutParams extends ProtoMarginLayoutParams {

  public ProtoRecyclerViewLayoutParams(JSONObject template, Ids ids, IAttributes attributes) {
    super(template, ids, attributes);
  }

  /**
   * Initialization method for this class.
   */
  @Override
  public void init(Context context, DisplayMetrics parentMetrics, int defaultLayoutDirection) throws JSONException {
    super.init(context, parentMetrics, defaultLayoutDirection);
  }

  /**
   * Default size comes from the template's width and height resolved in init.
   */
  @Override
  public ViewGroup.LayoutParams create() throws JSONException {
    return new RecyclerView.LayoutParams(mDefaultWidth, mDefaultHeight);
  }

  @Override
  public void bind(ViewGroup.LayoutParams params) throws JSONException {
    // Guards the cast in the parent bind; a view from another container type fails loudly here.
    if (!(params instanceof RecyclerView.LayoutParams)) {
      throw new AndroidRuntimeException("Wrong type of layout params!");
    }
    // Width, height, margins and padding are applied by the margin layout params parent.
    super.bind(params);
  }
}
