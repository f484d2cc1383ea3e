package com.amazon.gloria.proto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.resources.Ids;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @wt.class {@link ProtoRelativeLayout}
 * @wt.parent {@link ProtoViewGroup}
 *
 * A widget that implements a layout of relative children.
 *
 * @wt.example Example JSON:
 * {
 *   "type": "Relative",
 *
 *   "layoutResource": /dynamic/,
 *   "styleResource": /dynamic/,
 *
 *   "gone": false,
 *   "focusable": false,
 *   "focusableWithTouch": false,
 *   "focusableWithAccessibility": false,
 *   "focusDownTo": /viewId/,
 *   "focusLeftTo": /viewId/,
 *   "focusRightTo": /viewId/,
 *   "focusUpTo": /viewId/,
 *   "id": /viewId/,
 *   "height": /dynamic/,
 *   "minHeight": /dynamic/,
 *   "maxHeight": /dynamic/,
 *   "backgroundColor": /dynamic/,
 *   "alpha": /dynamic/,
 *   "opacity": /dynamic/,
 *   "pivotX": /dynamic/,
 *   "pivotY": /dynamic/,
 *   "renderTag": /dynamic/,
 *   "renderData": /dynamic/,
 *   "rotationX": /dynamic/,
 *   "rotationY": /dynamic/,
 *   "rotationZ": /dynamic/,
 *   "scaleX": /dynamic/,
 *   "scaleY": /dynamic/,
 *   "scaleZ": /dynamic/,
 *   "translateX": /dynamic/,
 *   "translateY": /dynamic/,
 *   "translateZ": /dynamic/,
 *   "visible": /dynamic/,
 *   "width": /dynamic/,
 *   "minWidth": /dynamic/,
 *   "maxWidth": /dynamic/,
 *   "margins": /dynamic/,
 *   "padding": /dynamic/,
 *   "selected": /dynamic/,
 *
 *   "onClick": /dynamic/,
 *   "onFocus": /dynamic/,
 *   "onKey": /dynamic/,
 *   "onLongClick": /dynamic/,
 *   "scrollConfig": /dynamic/,
 *
 *   "content": /dynamic/,
 *
 * }
 */
public class ProtoRelativeLayout extends ProtoViewGroup {

  public static final Class<? extends View> VIEW_CLASS = RelativeLayout.class;
  public static final String TYPE = "Relative";
  /**
   * When set, replaces RelativeLayout as the class built by inflate; it must have a (Context,
   * AttributeSet, int, int) constructor.
   */
  private static Constructor<?> sRelativeLayoutViewClassConstructor;

  /**
   * A class without the four-argument constructor is ignored silently and the previous override
   * stays in effect.
   */
  public static void overrideClass(Class aClass) {
    try {
      sRelativeLayoutViewClassConstructor = aClass.getConstructor(Context.class, AttributeSet.class, int.class, int.class);
    } catch (NoSuchMethodException e) {}
  }

  public ProtoRelativeLayout(JSONObject template, Ids ids, IAttributes attributes) throws JSONException {
    super(template, ids, attributes);
  }

  @Override
  public ProtoLayoutParams makeLayoutParams(JSONObject template) {
    return new ProtoRelativeLayoutParams(template, mIds, mAttributes);
  }

  /**
   * Method to get template property and inflate the relative component.
   *
   * @param context An android context on which to inflate the view.
   * @return A new {@linkplain RelativeLayout} instance.
   */
  @Override
  public RelativeLayout inflate(Context context) {
    RelativeLayout view;
    if (0 != this.mLayoutResId) {
      LayoutInflater inflater = LayoutInflater.from(context);
      ViewGroup dummy = this.ensureDummyParent(context);
      view = (RelativeLayout) inflater.inflate(this.mLayoutResId, dummy, false);
    } else {
      if (null != sRelativeLayoutViewClassConstructor) {
        try {
          // The instance must be a RelativeLayout subclass, or the cast throws ClassCastException,
          // which is not caught.
          view = (RelativeLayout) sRelativeLayoutViewClassConstructor.newInstance(context, null, 0, mStyleResId);
        } catch (InstantiationException|IllegalAccessException|InvocationTargetException e) {
          // A failing constructor clears the override for all later inflations, so it is not
          // retried.
          sRelativeLayoutViewClassConstructor = null;
          view = null;
        }
      } else {
        view = null;
      }
      if (null == view) {
        // Falls back to a plain RelativeLayout whenever no override produced a view.
        view = new RelativeLayout(context, null, 0, mStyleResId);
      }
      // Children are built from the prototype only when no layout resource is used.
      this.createChildrenFromProto(context, view);
    }
    return view;
  }
}
