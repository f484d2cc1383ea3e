/*
 * Builds RelativeLayout.LayoutParams from a JSON "layoutParams" template. The init method runs the
 * parent's init, then reads each relative-layout key once from the template and sorts it into one
 * of two lists: rules without an anchor, and rules tied to an anchor view id. The create method
 * makes params at the default size, and bind applies the parent's values first and then adds every
 * stored rule. The rules come only from the template, so bind applies the same set each time it is
 * called.
 */
package com.amazon.gloria.proto;

import android.content.Context;
import android.util.AndroidRuntimeException;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.property.Evaluate;
import com.amazon.gloria.resources.Ids;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @wt.class {@link ProtoRelativeLayoutParams}
 * @wt.parent {@link ProtoMarginLayoutParams} {width, height, margins, padding}
 *
 * @wt.example Example JSON:
 *     "layoutParams": {
 *       "type": "RelativeLayoutParams",
 *       "width": /dynamic/,
 *       "height": /dynamic/,
 *       "margins": /dynamic/,
 *       "padding": /dynamic/,
 *
 *       "layout_above": /viewId/,
 *       "layout_alignBaseline": /viewId/,
 *       "layout_alignBottom": /viewId/,
 *       "layout_alignEnd": /viewId/,
 *       "layout_alignLeft": /viewId/,
 *       "layout_alignParentBottom": /dynamic/,
 *       "layout_alignParentEnd": /dynamic/,
 *       "layout_alignParentLeft": /dynamic/,
 *       "layout_alignParentRight": /dynamic/,
 *       "layout_alignParentStart": /dynamic/,
 *       "layout_alignParentTop": /dynamic/,
 *       "layout_alignRight": /viewId/,
 *       "layout_alignStart": /viewId/,
 *       "layout_alignTop": /viewId/,
 *       "layout_below": /viewId/,
 *       "layout_centerHorizontal": /dynamic/,
 *       "layout_centerInParent": /dynamic/,
 *       "layout_centerVertical": /dynamic/,
 *       "layout_toEndOf": /viewId/,
 *       "layout_toLeftOf": /viewId/,
 *       "layout_toRightOf": /viewId/,
 *       "layout_toStartOf": /viewId/,
 *     },
 */
public class ProtoRelativeLayoutParams extends ProtoMarginLayoutParams {

  /**
   * Verbs for rules without an anchor, recorded only when the template value evaluates to true.
   */
  private ArrayList<RuleProperty> mRules = new ArrayList<>();
  /** Properties with an anchor. */
  private ArrayList<RelativeRuleProperty> mRelativeRules = new ArrayList<>();

  public ProtoRelativeLayoutParams(JSONObject template, Ids ids, IAttributes attributes) {
    super(template, ids, attributes);
  }

  /**
   * Initialization method for this class.
   */
  @Override
  public void init(Context context, DisplayMetrics parentMetrics, int defaultLayoutDirection) throws JSONException {
    // Each verb fills its own slot in RelativeLayout's rule array, so the order of these calls
    // only sets the order in which bind adds the rules, not the result.
    super.init(context, parentMetrics, defaultLayoutDirection);
    // RelativeRuleProperties
    addRelativeRule("layout_above", RelativeLayout.ABOVE);
    addRelativeRule("layout_alignBaseline", RelativeLayout.ALIGN_BASELINE);
    addRelativeRule("layout_alignBottom", RelativeLayout.ALIGN_BOTTOM);
    addRelativeRule("layout_alignEnd", RelativeLayout.ALIGN_END);
    addRelativeRule("layout_alignLeft", RelativeLayout.ALIGN_LEFT);

    // RuleProperties
    addRule("layout_alignParentBottom", RelativeLayout.ALIGN_PARENT_BOTTOM);
    addRule("layout_alignParentEnd", RelativeLayout.ALIGN_PARENT_END);
    addRule("layout_alignParentLeft", RelativeLayout.ALIGN_PARENT_LEFT);
    addRule("layout_alignParentRight", RelativeLayout.ALIGN_PARENT_RIGHT);
    addRule("layout_alignParentStart", RelativeLayout.ALIGN_PARENT_START);
    addRule("layout_alignParentTop", RelativeLayout.ALIGN_PARENT_TOP);

    // RelativeRuleProperties
    addRelativeRule("layout_alignRight", RelativeLayout.ALIGN_RIGHT);
    addRelativeRule("layout_alignStart", RelativeLayout.ALIGN_START);
    addRelativeRule("layout_alignTop", RelativeLayout.ALIGN_TOP);

    addRelativeRule("layout_below", RelativeLayout.BELOW);

    addRule("layout_centerHorizontal", RelativeLayout.CENTER_HORIZONTAL);
    addRule("layout_centerInParent", RelativeLayout.CENTER_IN_PARENT);
    addRule("layout_centerVertical", RelativeLayout.CENTER_VERTICAL);

    addRelativeRule("layout_toEndOf", RelativeLayout.END_OF);
    addRelativeRule("layout_toLeftOf", RelativeLayout.LEFT_OF);
    addRelativeRule("layout_toRightOf", RelativeLayout.RIGHT_OF);
    addRelativeRule("layout_toStartOf", RelativeLayout.START_OF);
  }

  @Override
  public ViewGroup.LayoutParams create() throws JSONException {
    // Only the size is set here; bind adds the rules later.
    return new RelativeLayout.LayoutParams(mDefaultWidth, mDefaultHeight);
  }

  @Override
  public void bind(ViewGroup.LayoutParams params) throws JSONException {
    // Rules can only be added to RelativeLayout params, so params of any other type are rejected
    // before anything is written.
    if (!(params instanceof RelativeLayout.LayoutParams)) {
      throw new AndroidRuntimeException("Wrong type of layout params");
    }
    super.bind(params);
    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) params;
    // The single-argument addRule marks the verb as set with no anchor, as used for align-parent
    // and center rules.
    int numRules = mRules.size();
    for (int i = 0; i < numRules; i++) {
      p.addRule(mRules.get(i).verb);
    }
    int numRelativeRules = mRelativeRules.size();
    // Anchored rules use the view id resolved in init as the subject of the rule.
    for (int i = 0; i < numRelativeRules; i++) {
      RelativeRuleProperty rrp = mRelativeRules.get(i);
        p.addRule(rrp.verb, rrp.anchor);
      }
  }

  private void addRelativeRule(String name, int verb) {
    // A rule is recorded for any key the template has; its string value is resolved to a view id
    // through the attributes and ids.
    if (mTemplate.has(name)) {
      mRelativeRules.add(new RelativeRuleProperty(
          verb,
          Evaluate.asViewReferenceId(mTemplate.optString(name), mAttributes, mIds)));
    }
  }

  private void addRule(String name, int verb) {
    Object o;
    try {
      // A missing key or a value that cannot be read counts as false, and asBoolean also falls
      // back to false. For example, "layout_centerInParent": true adds a CENTER_IN_PARENT rule,
      // while leaving the key out adds nothing.
      o = mTemplate.has(name) ? mTemplate.get(name) : Boolean.valueOf(false);
    } catch (JSONException e) {
      o = Boolean.valueOf(false);
    }
    boolean b = Evaluate.asBoolean(o, mAttributes, false);
    if (b) {
      mRules.add(new RuleProperty(verb));
    }
  }

  /** No args verb property. */
  private static class RuleProperty {

    /**
     * A RelativeLayout rule constant, such as ALIGN_PARENT_TOP.
     */
    public final int verb;

    public RuleProperty(int verb) {
      this.verb = verb;
    }
  }

  /** Verb property with an anchor. */
  private static class RelativeRuleProperty {

    public final int verb;
    /**
     * The view id resolved from the template, passed as the rule's subject.
     */
    public final int anchor;

    public RelativeRuleProperty(int verb, int anchor) {
      this.verb = verb;
      this.anchor = anchor;
    }
  }
}
