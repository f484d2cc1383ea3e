package com.amazon.gloria.proto;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.amazon.gloria.R;
import com.amazon.gloria.ViewEvent;
import com.amazon.gloria.ViewFactory;
import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.property.AndroidIntent;
import com.amazon.gloria.property.AndroidIntentProperty;
import com.amazon.gloria.property.BooleanProperty;
import com.amazon.gloria.property.StringProperty;
import com.amazon.gloria.resources.Ids;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @wt.class {@link ProtoScrollView}
 * @wt.parent {@link ProtoFrameLayout}
 *
 * @wt.export fillViewport
 * @wt.bind   mFillViewport
 * @wt.linkto android.widget.ScrollView#getFillViewport
 *
 * Implements a scrollable view that contains one child view.
 *
 * @wt.example Example JSON:
 *    {
 *      "type": "ScrollView",
 *
 *      "layoutResource": /dynamic/,
 *      "styleResource": /dynamic/,
 *
 *      "gone": false,
 *      "focusable": false,
 *      "focusableWithTouch": false,
 *      "focusableWithAccessibility": false,
 *      "focusDownTo": /viewId/,
 *      "focusLeftTo": /viewId/,
 *      "focusRightTo": /viewId/,
 *      "focusUpTo": /viewId/,
 *      "id": /viewId/,
 *      "height": /dynamic/,
 *      "minHeight": /dynamic/,
 *      "maxHeight": /dynamic/,
 *      "backgroundColor": /dynamic/,
 *      "alpha": /dynamic/,
 *      "opacity": /dynamic/,
 *      "pivotX": /dynamic/,
 *      "pivotY": /dynamic/,
 *      "renderTag": /dynamic/,
 *      "renderData": /dynamic/,
 *      "rotationX": /dynamic/,
 *      "rotationY": /dynamic/,
 *      "rotationZ": /dynamic/,
 *      "scaleX": /dynamic/,
 *      "scaleY": /dynamic/,
 *      "scaleZ": /dynamic/,
 *      "translateX": /dynamic/,
 *      "translateY": /dynamic/,
 *      "translateZ": /dynamic/,
 *      "visible": /dynamic/,
 *      "width": /dynamic/,
 *      "minWidth": /dynamic/,
 *      "maxWidth": /dynamic/,
 *      "margins": /dynamic/,
 *      "padding": /dynamic/,
 *      "selected": /dynamic/,
 *
 *      "onClick": /dynamic/,
 *      "onFocus": /dynamic/,
 *      "onKey": /dynamic/,
 *      "onLongClick": /dynamic/,
 *      "scrollConfig": /dynamic/,
 *
 *      "fillViewport": false,
 *
 *      "content": /dynamic/,
 *
 *      "onScroll": /dynamic/,
 *    }
 */
public class ProtoScrollView extends ProtoFrameLayout {

  public static final Class<? extends View> VIEW_CLASS = ScrollView.class;
  /**
   * The JSON "type" is the class simple name, here "ScrollView".
   */
  public static final String TYPE = VIEW_CLASS.getSimpleName();
  public static final String EVENT_SCROLL_CHANGED = "ScrollChanged";

  /** The scroll listener property. */
  public static final String PROPERTY_ON_SCROLL = "onScroll";

  /**
   * Holder for whether to fill the view port or not: when the child view is less than the view
   * which the scroll view is anchored. Otherwise, the view taking into account its height will
   * simply be truncated relative to the view it could be anchored to.
   */
  private BooleanProperty mFillViewport;
  /**
   * Holder for a listener that receives when the scroll of a scroll view has changed. This is
   * enabled by a {@linkplain ViewTreeObserver.OnScrollChangedListener}
   * @see #inflate
   * @see #bind
   */
  private AndroidIntentProperty mOnScroll;
  /**
   * Scroll configuration stored in the view's tag.
   */
  private StringProperty mScrollConfig;

  /**
   * @wt.constructor
   */
  public ProtoScrollView(JSONObject template, Ids ids, IAttributes attributes) throws JSONException {
    super(template, ids, attributes);
  }

  /**
   * Initialization method for this class.
   */
  @Override
  public void init(Context context, DisplayMetrics parentMetrics) throws JSONException {
    super.init(context, parentMetrics);
    // fillViewport, scrollConfig and onScroll are read after super.init so bind can use them.
    mFillViewport = BooleanProperty.create(mTemplate, "fillViewport");
    mScrollConfig = StringProperty.create(mTemplate, "scrollConfig");
    mOnScroll = AndroidIntentProperty.create(mTemplate, PROPERTY_ON_SCROLL);
  }

  /**
   * Method to get template property and inflate the scroll component.
   *
   * @param context An android context on which to inflate the view.
   * @return A new {@link ScrollView} instance.
   */
  @Override
  public ScrollView inflate(Context context) {
    ScrollView view;
    if (0 != this.mLayoutResId) {
      LayoutInflater inflater = LayoutInflater.from(context);
      // Inflating against a dummy parent lets XML layout params resolve without attaching the
      // view.
      ViewGroup dummy = ensureDummyParent(context);
      view = (ScrollView) inflater.inflate(this.mLayoutResId, dummy, false);
    } else {
      // Built programmatically with the style resource; children come from the prototype only on
      // this path.
      view = new ScrollView(context, null, 0, this.mStyleResId);
      this.createChildrenFromProto(context, view);
    }
    return view;
  }

  /**
   * Method to bind JSON to a previously instantiated scroll view.
   *
   * <p>This method is used to bind important property values synchronously/immediately to an
   * underlying view.
   *
   * <ul>
   *   <li>mFillViewport: {@link ScrollView#setFillViewport(boolean)}</li>
   * </ul>
   *
   * @param view The android View to bind to, updated instead of replaced due to recycling.
   * @param data JSON data to bind.
   * @param listener A listener to receive callbacks when binding a new ViewEvent listener.
   * @throws JSONException If a property cannot be read from the JSON.
   */
  @Override
  public void bind(View view, JSONObject data, ViewFactory.Listener listener) throws JSONException {
    super.bind(view, data, listener);
    if (!(view instanceof ScrollView)) {
      return;
    }
    ScrollView scrollView = (ScrollView) view;
    if (ready(mFillViewport, data)) {
      // Lets a child shorter than the scroll view stretch to fill it.
      scrollView.setFillViewport(mFillViewport.get(data, mAttributes));
    }
    if (ready(mOnScroll, data)) {
      AndroidIntent key = mOnScroll.get(data, mAttributes);
      if (listener instanceof com.amazon.gloria.ViewFactory.EventListener) {
        // assign keeps one listener per view in the scroll listener tag, so rebinding only
        // replaces the data.
        OnScrollChangedListener.assign(scrollView, key);
      } else if (null != listener) {
        listener.onBind(scrollView, mOnScroll.getKey(), key);
      }
    }
    if (ready(mScrollConfig, data)) {
      // Stored under a tag id so other code can read the scroll configuration from the view.
      scrollView.setTag(R.id.scroll_config_tag, mScrollConfig.get(data, mAttributes));
    }
  }

  /**
   * Scroll changed listener that is assigned to the scrolled view.
   */
  static class OnScrollChangedListener implements ViewTreeObserver.OnScrollChangedListener,
      View.OnAttachStateChangeListener {

    // Observed view and its last reported scroll position.
    private final ScrollView mScrollView;
    /**
     * Starts at 0, so no event is sent until the position moves away from the origin.
     */
    private int mLastX, mLastY;
    private Object mData;

    public static void assign(ScrollView scrollView, Object data) {
      Object tag = scrollView.getTag(R.id.scroll_listener_tag);
      if (tag instanceof OnScrollChangedListener) {
        ((OnScrollChangedListener) tag).mData = data;
      } else {
        OnScrollChangedListener listener = new OnScrollChangedListener(scrollView, data);
        scrollView.setTag(R.id.scroll_listener_tag, listener);
        // Registered on the view tree observer while the view is attached; the observer reports
        // scroll changes of any view in the tree, and the check in onScrollChanged filters these.
        scrollView.addOnAttachStateChangeListener(listener);
        if (scrollView.isAttachedToWindow()) {
          scrollView.getViewTreeObserver().addOnScrollChangedListener(listener);
        }
      }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
      v.getViewTreeObserver().addOnScrollChangedListener(this);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
      v.getViewTreeObserver().removeOnScrollChangedListener(this);
    }

    private OnScrollChangedListener(ScrollView scrollView, Object data) {
      mScrollView = scrollView;
      mData = data;
    }

    @Override
    public void onScrollChanged() {
      int sx = mScrollView.getScrollX();
      int sy = mScrollView.getScrollY();
      // Only an actual change in this view's scroll position sends an event, which removes repeats
      // from other views' scrolling.
      if (sx != mLastX || sy != mLastY) {
        mLastX = sx;
        mLastY = sy;
        ViewEvent
            .obtain(mScrollView, EVENT_SCROLL_CHANGED)
            .setData(mData)
            .send();
      }
    }
  }
}
