package com.amazon.gloria.proto;

import androidx.recyclerview.widget.SnapHelper;

import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.resources.Ids;

import org.json.JSONObject;

/**
 * @wt.class {@link ProtoSnapHelper}
 * @wt.parent {@link ProtoBase}
 *
 * @wt.desc A parent construct used for creating a SnapHelper in the recycler view.
 */
public abstract class ProtoSnapHelper extends ProtoBase {

  /**
   * Base class for snap helper prototypes, which are looked up by key through Ids.optSnapHelper.
   */
  public static final Class<? extends SnapHelper> VIEW_CLASS = SnapHelper.class;
  public static final String TYPE = "SnapHelper";

  /**
   * Compile-time constant false; code guarded by it is removed at compile time.
   */
  private static final boolean DEBUG = false;

  /**
   * @wt.constructor Key constructor for this class.
   */
  public ProtoSnapHelper(JSONObject template, Ids ids, IAttributes attributes) {
    super(template, ids, attributes);
  }

  /**
   * <p>Inflates {@link #mTemplate JSON property} and does not bind immediately. This is considered
   * by recycler view as a "bind", and this corresponding method is expected to return
   * a completely written instance during every inflation pass.
   *
   * @return instance or null.
   */
  public abstract SnapHelper inflate();
}
