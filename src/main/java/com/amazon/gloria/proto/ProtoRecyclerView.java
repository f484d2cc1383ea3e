package com.amazon.gloria.proto;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.amazon.gloria.R;
import com.amazon.gloria.Script;
import com.amazon.gloria.ViewEvent;
import com.amazon.gloria.ViewFactory;
import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.property.AndroidIntent;
import com.amazon.gloria.property.AndroidIntentProperty;
import com.amazon.gloria.property.StringProperty;
import com.amazon.gloria.resources.Ids;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @wt.class {@link ProtoRecyclerView}
 * @wt.parent {@link ProtoViewGroup}
 * @wt.desc A View that lays down other views in a choosable orientation (presently vertical or horizontal only).
 * @wt.example Example JSON:
 *   {
 *     "type": "RecyclerView",
 *
 *     "layoutResource": /dynamic/,
 *     "styleResource": /dynamic/,
 *
 *     "gone": false,
 *     "focusable": false,
 *     "focusableWithTouch": false,
 *     "focusableWithAccessibility": false,
 *     "focusDownTo": /viewId/,
 *     "focusLeftTo": /viewId/,
 *     "focusRightTo": /viewId/,
 *     "focusUpTo": /viewId/,
 *     "id": /viewId/,
 *     "height": /dynamic/,
 *     "minHeight": /dynamic/,
 *     "maxHeight": /dynamic/,
 *     "backgroundColor": /dynamic/,
 *     "alpha": /dynamic/,
 *     "opacity": /dynamic/,
 *     "pivotX": /dynamic/,
 *     "pivotY": /dynamic/,
 *     "renderTag": /dynamic/,
 *     "renderData": /dynamic/,
 *     "rotationX": /dynamic/,
 *     "rotationY": /dynamic/,
 *     "rotationZ": /dynamic/,
 *     "scaleX": /dynamic/,
 *     "scaleY": /dynamic/,
 *     "scaleZ": /dynamic/,
 *     "translateX": /dynamic/,
 *     "translateY": /dynamic/,
 *     "translateZ": /dynamic/,
 *     "visible": /dynamic/,
 *     "width": /dynamic/,
 *     "minWidth": /dynamic/,
 *     "maxWidth": /dynamic/,
 *     "margins": /dynamic/,
 *     "padding": /dynamic/,
 *     "selected": /dynamic/,
 *
 *     "onClick": /dynamic/,
 *     "onFocus": /dynamic/,
 *     "onKey": /dynamic/,
 *     "onLongClick": /dynamic/,
 *     "scrollConfig": /dynamic/,
 *
 *     "layoutManager": /dynamic/,
 *     "snapHelper": /dynamic/,
 *
 *     "content": /dynamic/,
 *
 *     "onScroll": /dynamic/,
 *   }
 */
public class ProtoRecyclerView extends ProtoViewGroup {

  /**
   * The Android class this prototype produces; TYPE is derived from its simple name, so renaming
   * the view class changes the JSON "type" key.
   */
  public static final Class<? extends View> VIEW_CLASS = RecyclerView.class;
  public static final String TYPE = VIEW_CLASS.getSimpleName();
  /**
   * Event name sent by OnScrollListener on every scroll callback from the recycler view.
   */
  public static final String EVENT_SCROLL_CHANGED = "ScrollChanged";

  /**
   * The scroll listener property; the listener sends
   * {@link ProtoRecyclerView#EVENT_SCROLL_CHANGED}.
   * @see #EVENT_SCROLL_CHANGED
   * @see #inflate
   * @see #bind
   */
  public static final String PROPERTY_ON_SCROLL = "onScroll";

  /**
   * Holder for recycler view's layout manager.
   */
  private ProtoLinearLayoutManager mProtoLayoutManager;
  /**
   * Holder for recycler view's snap helper.
   */
  private ProtoSnapHelper mProtoSnapHelper;
  /**
   * Holder for listener that receives when the scroll of a recycler view has
   * changed.
   */
  private AndroidIntentProperty mOnScroll;
  /**
   * Scroll configuration stored in the view's tag.
   */
  private StringProperty mScrollConfig;

  /**
   * @wt.constructor Key constructor for this view.
   */
  public ProtoRecyclerView(JSONObject template, Ids ids, IAttributes attributes) throws JSONException {
    super(template, ids, attributes);
    // Inflate layout manager prototype as needed.
    final String layoutManagerKey = template.optString("layoutManager");
    // An empty or unknown "layoutManager" key yields no constructor; the view is then bound
    // without any layout manager from this prototype.
    final Constructor managerProto = ids.optManager(layoutManagerKey);
    if (null == managerProto) {
      Log.e(TAG, "Unable to find suitable proto layout manager for type=" + layoutManagerKey);
    } else {
      try {
        // The cast assumes every registered manager prototype extends ProtoLinearLayoutManager;
        // any other type throws ClassCastException, which none of the catches below handle.
        mProtoLayoutManager = (ProtoLinearLayoutManager) managerProto.newInstance(template, ids, attributes);
      } catch (IllegalAccessException e) {
        // Reflection failures are only logged, leaving mProtoLayoutManager null so bind skips
        // layout manager setup.
        Log.wtf(TAG, "Illegal access", e);
      } catch (InstantiationException e) {
        Log.wtf(TAG, "Instantiation", e);
      } catch (InvocationTargetException e) {
        Log.wtf(TAG, "Invocation target exception", e);
      }
    }

    // Inflate snap helper prototype as needed.
    final String snapHelperKey = template.optString("snapHelper");
    // The snap helper is optional, so a missing one is logged at debug level rather than as an
    // error.
    final Constructor snapHelperProto = ids.optSnapHelper(snapHelperKey);
    if (null == snapHelperProto) {
      Log.d(TAG, "Unable to find suitable proto snaphelper for type=" + snapHelperKey);
    } else {
      try {
        // Same reflective pattern as the layout manager; on failure mProtoSnapHelper stays null
        // and no snapping is attached.
        mProtoSnapHelper = (ProtoSnapHelper) snapHelperProto.newInstance(template, ids, attributes);
      } catch (IllegalAccessException e) {
        Log.wtf(TAG, "Illegal access", e);
      } catch (InstantiationException e) {
        Log.wtf(TAG, "Instantiation", e);
      } catch (InvocationTargetException e) {
        Log.wtf(TAG, "Invocation target exception", e);
      }
    }
  }

  @Override
  public ProtoRecyclerViewLayoutParams makeLayoutParams(JSONObject template) {
    // Children of a recycler view get RecyclerView.LayoutParams, which
    // ProtoRecyclerViewLayoutParams.bind requires.
    return new ProtoRecyclerViewLayoutParams(template, mIds, mAttributes);
  }

  /**
   * Initialization method for this class.
   */
  @Override
  public void init(Context context, DisplayMetrics parentMetrics) throws JSONException {
    super.init(context, parentMetrics);
    // Properties are read from the template here, after super.init, because bind depends on them
    // being non-null.
    mOnScroll = AndroidIntentProperty.create(mTemplate, PROPERTY_ON_SCROLL);
    mScrollConfig = StringProperty.create(mTemplate, "scrollConfig");
    // Proto layout manager has default initialization requirements even before bind.
    if (null != mProtoLayoutManager) {
      // The layout manager is initialised with the same metrics so its inflate and bind can run at
      // bind time.
      mProtoLayoutManager.init(context, parentMetrics);
    }
  }

  /**
   * Instantiate a new recycler view from the template.
   *
   * @param context An android context on which to inflate the view.
   * @return a new View instance.
   */
  @Override
  public RecyclerView inflate(Context context) {
    RecyclerView view;
    // A layout resource wins over programmatic construction; in that case children are not created
    // from the prototype.
    if (0 != this.mLayoutResId) {
      LayoutInflater inflater = LayoutInflater.from(context);
      // Inflating against a dummy parent with attachToRoot false lets the XML layout params
      // resolve without attaching the view.
      ViewGroup dummy = this.ensureDummyParent(context);
      view = (RecyclerView) inflater.inflate(this.mLayoutResId, dummy, false);
    } else {
      view = new RecyclerView(context, null, 0);
      this.createChildrenFromProto(context, view);
    }
    return view;
  }

  /**
   * Method to bind JSON to a previously instantiated recycler view.
   *
   *
   * @param view The android View to bind to, updated instead of replaced due to recycling.
   * @param data JSON data to bind.
   * @param listener A listener to receive callbacks when binding a new ViewEvent listener.
   * @throws JSONException If a property cannot be read from the JSON.
   */
  @Override
  public void bind(View view, JSONObject data, ViewFactory.Listener listener) throws JSONException {
    super.bind(view, data, listener);
    if (!(view instanceof RecyclerView)) {
      return;
    }
    RecyclerView recyclerView = (RecyclerView) view;
    // The scroll intent is either wired directly as a listener or handed to the caller's listener,
    // never both.
    if (ready(mOnScroll, data)) {
      AndroidIntent key = mOnScroll.get(data, mAttributes);
      if (listener instanceof ViewFactory.EventListener) {
        // assign reuses a listener already stored in the view tag, so rebinding a recycled view
        // does not stack scroll listeners.
        OnScrollListener.assign(recyclerView, key);
      } else if (null != listener) {
        listener.onBind(recyclerView, mOnScroll.getKey(), key);
      }
    }
    if (ready(mScrollConfig, data)) {
      // Stored under a tag id so other code can read the scroll configuration from the view
      // itself.
      recyclerView.setTag(R.id.scroll_config_tag, mScrollConfig.get(data, mAttributes));
    }
    if (null != mProtoLayoutManager) {
      RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
      // The layout manager is created only once per view; on rebinds the existing one is reused
      // and only rebound with new data.
      if (null == layoutManager) {
        layoutManager = mProtoLayoutManager.inflate(view.getContext());
        recyclerView.setLayoutManager(layoutManager);
      }
      mProtoLayoutManager.bind(layoutManager, data);
    }
    if (null != mProtoSnapHelper) {
      // A new SnapHelper is inflated on every bind, but it is attached only when the view has no
      // fling listener yet, so a recycled view keeps its first helper.
      SnapHelper snapHelper = mProtoSnapHelper.inflate();
      if (null == recyclerView.getOnFlingListener()) {
        snapHelper.attachToRecyclerView(recyclerView);
      }
    }
  }

  /**
   * Layout manager wrapper class.
   */
  @Script.Wrapper(RecyclerView.LayoutManager.class)
  public static class LayoutManagerWrapper {

  }

  /**
   * @wt.script {@link RecyclerView}
   * @wt.doc API_DOCS
   *
   * <p>
   * The RecyclerView specific scripting support.
   * </p>
   */
  @Script.Wrapper(RecyclerView.class)
  public static class ViewGroupWrapper extends ProtoView.ViewWrapper {

    @Script.METHOD
    public static int findFirstCompletelyVisibleItemPosition(RecyclerView recyclerView) {
      RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
      if (manager instanceof LinearLayoutManager) {
        // Only linear layouts are handled; GridLayoutManager extends LinearLayoutManager and so is
        // covered too.
        return ((LinearLayoutManager) manager).findFirstCompletelyVisibleItemPosition();
      }
      Log.wtf(ProtoBase.TAG, "LayoutManager not supported, cannot find first fully visible view position");
      // -1 signals that the layout manager is not a LinearLayoutManager.
      return -1;
    }

    @Script.METHOD
    public static int findFirstVisibleItemPosition(RecyclerView recyclerView) {
      RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
      if (manager instanceof LinearLayoutManager) {
        return ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
      }
      Log.wtf(ProtoBase.TAG, "LayoutManager not supported, cannot find first visible view position");
      return -1;
    }

    @Script.METHOD
    public static int findLastVisibleItemPosition(RecyclerView recyclerView) {
      RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
      if (manager instanceof LinearLayoutManager) {
        return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
      }
      Log.wtf(ProtoBase.TAG, "LayoutManager not supported, cannot find last visible view position");
      return -1;
    }

    @Script.METHOD
    public static int getItemCount(RecyclerView recyclerView){
      RecyclerView.Adapter adapter = recyclerView.getAdapter();
      // With no adapter set, the count is 0 rather than an error.
      return adapter != null ? adapter.getItemCount() : 0;
    }

    @Script.METHOD
    public static View getItemAt(RecyclerView recyclerView, int position) {
      if (recyclerView.getAdapter() != null) {
        // No holder exists for positions that are not laid out.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        // Returns null for a position that is off screen or not yet laid out.
        return holder != null ? holder.itemView : null;
      }
      Log.wtf(ProtoBase.TAG, "Adapter is null, cannot find a view");
      return null;
    }

    @Script.METHOD
    public static int getScrollOffset(RecyclerView recyclerView) {
      int orientation;
      if (recyclerView != null) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The GridLayoutManager branch is only reached for grids that are not LinearLayoutManager
        // instances.
        if (layoutManager instanceof LinearLayoutManager) {
          LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
          orientation = linearLayoutManager.getOrientation();
        } else if (layoutManager instanceof GridLayoutManager) {
          GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
          orientation = gridLayoutManager.getOrientation();
        } else {
          Log.e(ProtoBase.TAG, "LayoutManager is not LinearLayoutManager or GridLayoutManager, can't get orientation");
          return -1;
        }
        // The offset is measured along the scroll axis only, in pixels; -1 means the offset cannot
        // be determined.
        if (orientation == OrientationHelper.VERTICAL) {
          return recyclerView.computeVerticalScrollOffset();
        } else if (orientation == OrientationHelper.HORIZONTAL) {
          return recyclerView.computeHorizontalScrollOffset();
        } else {
          Log.wtf(ProtoBase.TAG, "Invalid orientation");
          return -1;
        }
      } else {
        Log.wtf(ProtoBase.TAG, "No recyclerview, scroll offset is -1");
        return -1;
      }
    }

    @Script.METHOD
    public static RecyclerView.LayoutManager getLayoutManager(RecyclerView recyclerView) {
      return recyclerView.getLayoutManager();
    }
  }

  /**
   * Scroll changed listener that is assigned to the scrolled view.
   */
  static class OnScrollListener extends RecyclerView.OnScrollListener {

    // Object that will be passed along with the ViewEvent.
    private Object mData;

    /**
     * One listener per view is kept in the scroll listener tag; later calls only replace the data
     * it sends.
     */
    public static void assign(RecyclerView view, Object data) {
      Object tag = view.getTag(R.id.scroll_listener_tag);
      if (tag instanceof OnScrollListener) {
        ((OnScrollListener) tag).mData = data;
      } else {
        OnScrollListener listener = new OnScrollListener(data);
        view.setTag(R.id.scroll_listener_tag, listener);
        view.addOnScrollListener(listener);
      }
    }

    private OnScrollListener(Object data) {
      mData = data;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
      // Sent on every onScrolled call, including zero-delta calls after layout, and marked
      // internal only by default.
      ViewEvent.obtain(view, EVENT_SCROLL_CHANGED)
          .setData(mData)
          .setIsInternalOnly(true) // default internal only
          .send();
    }
  }
}
