/*
 * Describes a TextView from a JSON template: init reads each supported text attribute from
 * mTemplate into a typed property, inflate creates the view, and bind copies the values of ready
 * properties onto it. init must run before bind, because the property fields are only assigned
 * there. The view comes from a layout resource when one is set, otherwise from a constructor
 * registered through overrideClass, otherwise from a plain TextView. Every created view gets a
 * MarkupTouchHelper as its accessibility delegate, and bind resets that helper at the end of each
 * pass. A nested wrapper exposes text and markup to scripts.
 */
package com.amazon.gloria.proto;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextUtils.TruncateAt;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import com.amazon.gloria.R;
import com.amazon.gloria.Script;
import com.amazon.gloria.ViewFactory;
import com.amazon.gloria.binding.Dimension;
import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.markup.Markup;
import com.amazon.gloria.markup.MarkupStyle;
import com.amazon.gloria.markup.MarkupTouchHelper;
import com.amazon.gloria.property.BooleanProperty;
import com.amazon.gloria.property.ColorProperty;
import com.amazon.gloria.property.ColorStateListProperty;
import com.amazon.gloria.property.DimensionProperty;
import com.amazon.gloria.property.FloatDimensionProperty;
import com.amazon.gloria.property.FloatProperty;
import com.amazon.gloria.property.GravityProperty;
import com.amazon.gloria.property.IntegerDimensionProperty;
import com.amazon.gloria.property.IntegerProperty;
import com.amazon.gloria.property.IntegerUnionMappedProperty;
import com.amazon.gloria.property.MappedIntegerProperty;
import com.amazon.gloria.property.MappedProperty;
import com.amazon.gloria.property.MarkupConfigProperty;
import com.amazon.gloria.property.ResourceIdProperty;
import com.amazon.gloria.property.StringProperty;
import com.amazon.gloria.resources.Ids;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtoTextView extends ProtoView {

  private static final boolean DEBUG = false;

  /**
   * Lookups ignore case, so "Web" and "web" give the same Linkify mask, and "none" gives 0,
   * meaning no links.
   */
  private static final Map<String, Integer> sAutoLinkMap =
    new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
  static {
    sAutoLinkMap.put("none", 0);
    sAutoLinkMap.put("web", Linkify.WEB_URLS);
    sAutoLinkMap.put("email", Linkify.EMAIL_ADDRESSES);
    sAutoLinkMap.put("phone", Linkify.PHONE_NUMBERS);
    sAutoLinkMap.put("map", Linkify.MAP_ADDRESSES);
    sAutoLinkMap.put("all", Linkify.ALL);
  }

  private static final Map<String, TruncateAt> sEllipsizeMap =
    new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
  static {
    // Maps to null, which TextView.setEllipsize takes as turning ellipsizing off.
    sEllipsizeMap.put("none",    null);
    sEllipsizeMap.put("start",   TruncateAt.START);
    sEllipsizeMap.put("middle",  TruncateAt.MIDDLE);
    sEllipsizeMap.put("end",     TruncateAt.END);
    sEllipsizeMap.put("marquee", TruncateAt.MARQUEE);
  }

  /**
   * Values are Typeface style constants, used as the style argument in bindTypeface; lookups
   * ignore case like the other maps.
   */
  public static final Map<String, Integer> sTextStyleMap =
    new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
  static {
    sTextStyleMap.put("normal", Typeface.NORMAL);
    sTextStyleMap.put("bold",   Typeface.BOLD);
    sTextStyleMap.put("italic", Typeface.ITALIC);
  }

  private static final Map<String, Typeface> sTypefaceMap =
    new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
  static {
    sTypefaceMap.put("normal",    Typeface.DEFAULT);
    sTypefaceMap.put("sans",      Typeface.SANS_SERIF);
    sTypefaceMap.put("serif",     Typeface.SERIF);
    sTypefaceMap.put("monospace", Typeface.MONOSPACE);
  }

  /**
   * Keys are the names accepted by imeOptions, each mapped to one EditorInfo action constant.
   */
  private static final Map<String, Integer> sImeOptions =
    new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
  static {
    sImeOptions.put("actionDone",     EditorInfo.IME_ACTION_DONE);
    sImeOptions.put("actionGo",       EditorInfo.IME_ACTION_GO);
    sImeOptions.put("actionNext",     EditorInfo.IME_ACTION_NEXT);
    sImeOptions.put("actionNone",     EditorInfo.IME_ACTION_NONE);
    sImeOptions.put("actionPrevious", EditorInfo.IME_ACTION_PREVIOUS);
    sImeOptions.put("actionSearch",   EditorInfo.IME_ACTION_SEARCH);
    sImeOptions.put("actionSend",     EditorInfo.IME_ACTION_SEND);
  }

  public static final String PROPERTY_HTML = "html";

  public static final String TYPE = "TextView";

  public static final Class<? extends View> VIEW_CLASS = TextView.class;

  /**
   * Set by overrideClass and cleared after a failed instantiation; while it is null, inflate
   * builds a plain TextView.
   */
  private static Constructor<?> sTextViewClassConstructor;
  /**
   * -1 means not yet looked up; inflate resolves the framework textViewStyle attribute once and
   * reuses it for all later inflations.
   */
  private static int sTextViewStyleAttr = -1;
  private IntegerUnionMappedProperty mAutoLink;
  private MappedProperty<TruncateAt> mEllipsize;
  private IntegerProperty mEms;
  private StringProperty mFontFamily;
  private StringProperty mFontFeatureSettings;
  private GravityProperty mGravity;
  private StringProperty mHint;
  private StringProperty mImeActionLabel;
  private MappedIntegerProperty mImeOptions;
  private StringProperty mPrivateImeOptions;
  private BooleanProperty mIncludeFontPadding;
  private FloatProperty mLetterSpacing;
  private FloatDimensionProperty mLineSpacingExtra;
  private FloatProperty mLineSpacingMultiplier;
  private IntegerProperty mLines;
  private BooleanProperty mLinksClickable;
  private IntegerProperty mMaxEms;
  private IntegerProperty mMaxLines;
  private IntegerDimensionProperty mMaxHeight;
  private IntegerDimensionProperty mMaxWidth;
  private IntegerProperty mMinEms;
  private IntegerProperty mMinLines;
  private IntegerDimensionProperty mMinHeight;
  private IntegerDimensionProperty mMinWidth;
  private BooleanProperty mSingleLine;
  private StringProperty mText;
  private StringProperty mHtml;
  private ResourceIdProperty mTextAppearance;
  private BooleanProperty mTextAllCaps;
  private ColorProperty mTextColor;
  private ColorProperty mTextColorLink;
  private ColorStateListProperty mTextColorHint;
  private ColorStateListProperty mTextColorStateList;
  private FloatProperty mTextScaleX;
  private DimensionProperty mTextSize;
  private IntegerUnionMappedProperty mTextStyle;
  private MappedProperty<Typeface> mTypeface;
  private StringProperty mTTSUrl;
  private MarkupConfigProperty mMarkupConfig;
  private BooleanProperty mCursorVisible;
  private StringProperty mScrollConfig;

  /**
   * Overrides the view class.
   *
   * @param viewClass The class which extends {@link TextView}.
   */
  public static void overrideClass(final Class viewClass) {
    // The class needs a public (Context, AttributeSet, int, int) constructor; if it has none, the
    // exception is swallowed and any constructor registered earlier stays in use.
    try {
      sTextViewClassConstructor = viewClass.getConstructor(Context.class, AttributeSet.class,
        Integer.TYPE, Integer.TYPE);
    } catch (NoSuchMethodException e) {
    }
  }

  public ProtoTextView(final JSONObject typeTemplate, final Ids ids,
                       final IAttributes attributes) {
    super(typeTemplate, ids, attributes);
  }

  @Override
  public void init(final Context context, final DisplayMetrics displayMetrics)
    throws JSONException {
    // The parent setup runs first, then one property is built per supported attribute key.
    super.init(context, displayMetrics);
    mAutoLink = IntegerUnionMappedProperty.create(mTemplate, "autoLink", sAutoLinkMap);
    mEllipsize = MappedProperty.create(mTemplate, "ellipsize", sEllipsizeMap);
    mEms = IntegerProperty.create(mTemplate, "ems");
    mFontFamily = StringProperty.create(mTemplate, "fontFamily");
    mFontFeatureSettings = StringProperty.create(mTemplate, "fontFeatureSettings");
    mGravity = GravityProperty.create(mTemplate, "gravity");
    mHint = StringProperty.create(mTemplate, "hint");
    mImeActionLabel = StringProperty.create(mTemplate, "imeActionLabel");
    mImeOptions = MappedIntegerProperty.create(mTemplate, "imeOptions", sImeOptions);
    mIncludeFontPadding = BooleanProperty.create(mTemplate, "includeFontPadding");
    mLetterSpacing = FloatProperty.create(mTemplate, "letterSpacing");
    mLineSpacingExtra = FloatDimensionProperty.create(mTemplate, "lineSpacingExtra",
      displayMetrics);
    mLineSpacingMultiplier = FloatProperty.create(mTemplate, "lineSpacingMultiplier");
    mLines = IntegerProperty.create(mTemplate, "lines");
    mLinksClickable = BooleanProperty.create(mTemplate, "linksClickable");
    mMaxEms = IntegerProperty.create(mTemplate, "maxEms");
    mMaxHeight = IntegerDimensionProperty.create(mTemplate, "maxHeight", displayMetrics);
    mMaxLines = IntegerProperty.create(mTemplate, "maxLines");
    mMaxWidth = IntegerDimensionProperty.create(mTemplate, "maxWidth", displayMetrics);
    mMinEms = IntegerProperty.create(mTemplate, "minEms");
    mMinHeight = IntegerDimensionProperty.create(mTemplate, "minHeight", displayMetrics);
    mMinLines = IntegerProperty.create(mTemplate, "minLines");
    mMinWidth = IntegerDimensionProperty.create(mTemplate, "minWidth", displayMetrics);
    mPrivateImeOptions = StringProperty.create(mTemplate, "privateImeOptions");
    mSingleLine = BooleanProperty.create(mTemplate, "singleLine");
    mText = StringProperty.create(mTemplate, "text");
    mHtml = StringProperty.create(mTemplate, PROPERTY_HTML);
    mTextAppearance = ResourceIdProperty.create(mTemplate, "textAppearance");
    mTextAllCaps = BooleanProperty.create(mTemplate, "textAllCaps");
    mTextColor = ColorProperty.create(mTemplate, "textColor");
    mTextColorStateList = ColorStateListProperty.create(mTemplate, "textColorStateList");
    mTextColorHint = ColorStateListProperty.create(mTemplate, "textColorHint");
    mTextColorLink = ColorProperty.create(mTemplate, "textColorLink");
    mTextScaleX = FloatProperty.create(mTemplate, "textScaleX");
    // The default unit is SP, and bind passes the unit and value together to setTextSize, so a
    // bare number is read as scaled pixels.
    mTextSize = DimensionProperty.create(mTemplate, "textSize", TypedValue.COMPLEX_UNIT_SP);
    mTextStyle = IntegerUnionMappedProperty.create(mTemplate, "textStyle", sTextStyleMap);
    mTypeface = MappedProperty.create(mTemplate, "typeface", sTypefaceMap);
    mMarkupConfig = MarkupConfigProperty.create(mTemplate, "markupConfig", displayMetrics);
    mTTSUrl = StringProperty.create(mTemplate, "ttsUrl");
    mCursorVisible = BooleanProperty.create(mTemplate, "cursorVisible");
    mScrollConfig = StringProperty.create(mTemplate, "scrollConfig");
  }

  @Override
  public TextView inflate(final Context context) {
    TextView view;
    // With a layout resource, the style resource and any overriding constructor are not used; the
    // layout decides the class and the attributes.
    if (mLayoutResId != 0) {
      final LayoutInflater inflater = LayoutInflater.from(context);
      ViewGroup dummyParent = ensureDummyParent(context);
      view = (TextView) inflater.inflate(mLayoutResId, dummyParent, false);
    } else {
      // The lookup happens lazily, on the first inflate that does not use a layout.
      if (sTextViewStyleAttr == -1) {
        sTextViewStyleAttr = Resources.getSystem().getIdentifier("textViewStyle", "attr", "android");
      }
      view = null;
      if (sTextViewClassConstructor != null) {
        try {
          // A non-zero style resource goes in as defStyleRes with defStyleAttr 0; otherwise the
          // theme's textViewStyle attribute supplies the defaults, the same rule the plain
          // fallback below applies.
          view = (TextView) sTextViewClassConstructor.newInstance(context, null,
            mStyleResId != 0 ? 0 : sTextViewStyleAttr, mStyleResId);
        } catch (InstantiationException
          | IllegalAccessException
          | java.lang.reflect.InvocationTargetException e) {
          // this is set to null to prevent further instantiation of the constructors
          sTextViewClassConstructor = null;
        }
      }
      // Reached when no class was registered, or when the registered constructor has just failed.
      if (view == null) {
        view = new TextView(context, null, mStyleResId == 0 ? sTextViewStyleAttr : 0, mStyleResId);
      }
    }
    // Runs on all three creation paths, so every view this method returns carries the helper.
    assignExploreByTouch(view);
    return view;
  }

  @Override
  public void bind(View view, final JSONObject data, ViewFactory.Listener listener)
    throws JSONException {
    // Base view properties are bound before the text-specific ones.
    super.bind(view, data, listener);
    // A view that is not a TextView receives only the base bindings.
    if (view instanceof TextView) {
      TextView textView = (TextView) view;
      if (ready(mAutoLink, data)) {
        textView.setAutoLinkMask(mAutoLink.get(data, mAttributes));
      }
      if (ready(mEllipsize, data)) {
        textView.setEllipsize(mEllipsize.get(data, mAttributes));
      }
      if (ready(mFontFeatureSettings, data)) {
        textView.setFontFeatureSettings(mFontFeatureSettings.get(data, mAttributes));
      }
      if (ready(mGravity, data)) {
        textView.setGravity(mGravity.get(data, mAttributes));
      }
      if (ready(mHint, data)) {
        String hint = mHint.get(data, mAttributes);
        textView.setHint(hint);
      }
      if (ready(mImeActionLabel, data)) {
        final String actionLabel = mImeActionLabel.get(data, mAttributes);
        // The label is always registered under IME_ACTION_DONE, whatever action imeOptions
        // selects.
        textView.setImeActionLabel(actionLabel, EditorInfo.IME_ACTION_DONE);
      }
      if (ready(mImeOptions, data)) {
        textView.setImeOptions(mImeOptions.get(data, mAttributes));
      }
      if (ready(mPrivateImeOptions, data)) {
        final String imeOptions = mPrivateImeOptions.get(data, mAttributes);
        textView.setPrivateImeOptions(imeOptions);
      }
      if (ready(mIncludeFontPadding, data)) {
        textView.setIncludeFontPadding(mIncludeFontPadding.get(data, mAttributes));
      }
      if (ready(mLetterSpacing, data)) {
        textView.setLetterSpacing(mLetterSpacing.get(data, mAttributes));
      }
      // Extra spacing and multiplier go through one setLineSpacing call, so they are handled
      // together in a helper.
      bindLineSpacing(textView, data);
      if (ready(mLinksClickable, data)) {
        textView.setLinksClickable(mLinksClickable.get(data, mAttributes));
      }

      if (ready(mMaxEms, data)) {
        textView.setMaxEms(mMaxEms.get(data, mAttributes));
      }
      if (ready(mMaxHeight, data)) {
        textView.setMaxHeight(mMaxHeight.get(data, mAttributes));
      }
      if (ready(mMaxLines, data)) {
        textView.setMaxLines(mMaxLines.get(data, mAttributes));
      }
      if (ready(mMaxWidth, data)) {
        textView.setMaxWidth(mMaxWidth.get(data, mAttributes));
      }
      if (ready(mMinEms, data)) {
        textView.setMinEms(mMinEms.get(data, mAttributes));
      }
      if (ready(mMinHeight, data)) {
        textView.setMinHeight(mMinHeight.get(data, mAttributes));
      }
      if (ready(mMinLines, data)) {
        textView.setMinLines(mMinLines.get(data, mAttributes));
      }
      if (ready(mMinWidth, data)) {
        textView.setMinWidth(mMinWidth.get(data, mAttributes));
      }
      if (ready(mText, data)) {
        // If html is also ready below, its markup replaces this plain text, because it is set
        // later in the same pass.
        textView.setText(mText.get(data, mAttributes));
      }

      if (ready(mMarkupConfig, data)) {
        // Stored as a view tag under markup_config_tag and not applied to the view directly.
        textView.setTag(R.id.markup_config_tag, mMarkupConfig.get(data, mAttributes));
      }
      if (ready(mHtml, data)) {
        final String markupString = mHtml.get(data, mAttributes);
        // The markup style is built from the view's current state, so it reflects the properties
        // bound above but not the appearance, colours or size bound further down.
        MarkupStyle markupStyle = new MarkupStyle.Builder(textView).build();
        Spanned spanned = Markup.fromMarkup(markupString, markupStyle, mAttributes);
        textView.setText(spanned);
        // Without a listener the spans are still shown, but Markup.bind is skipped.
        if (listener != null) {
          Markup.bind(textView, mHtml.getKey(), spanned, listener);
        }
      }

      // Applied before the explicit colour, size, caps and typeface bindings, so those override
      // what the appearance sets when both are given.
      if (ready(mTextAppearance, data)) {
        textView.setTextAppearance(textView.getContext(), mTextAppearance.get(data, mAttributes));
      }
      if (ready(mTextAllCaps, data)) {
        textView.setAllCaps(mTextAllCaps.get(data, mAttributes));
      }
      if (ready(mTextColor, data)) {
        textView.setTextColor(mTextColor.get(data, mAttributes));
      }
      if (ready(mTextColorStateList, data)) {
        // Comes after the single textColor, so the state list wins when both are ready.
        textView.setTextColor(mTextColorStateList.get(data, mAttributes));
      }
      if (ready(mTextColorHint, data)) {
        textView.setHintTextColor(mTextColorHint.get(data, mAttributes));
      }
      if (ready(mTextColorLink, data)) {
        textView.setLinkTextColor(mTextColorLink.get(data, mAttributes));
      }
      if (ready(mTextScaleX, data)) {
        textView.setTextScaleX(mTextScaleX.get(data, mAttributes));
      }
      if (ready(mTextSize, data)) {
        Dimension textSize = mTextSize.get(data, mAttributes);
        // For example, a value of 14 in SP becomes setTextSize(COMPLEX_UNIT_SP, 14), and TextView
        // converts it to pixels.
        textView.setTextSize(textSize.unit, textSize.value);
      }

      if (ready(mScrollConfig, data)) {
        textView.setTag(R.id.scroll_config_tag, mScrollConfig.get(data, mAttributes));
      }

      // Runs after textAppearance, so an explicit font family, typeface or style replaces the
      // typeface that the appearance set.
      bindTypeface(textView, data);
      // setEms sets both minimum and maximum ems, and setLines sets both minimum and maximum
      // lines, so these override minEms, maxEms, minLines and maxLines from above when both are
      // ready.
      if (ready(mEms, data)) {
        textView.setEms(mEms.get(data, mAttributes));
      }
      if (ready(mLines, data)) {
        textView.setLines(mLines.get(data, mAttributes));
      }
      if (ready(mSingleLine, data)) {
        // Comes after maxLines and lines, so singleLine has the last say on line limits.
        textView.setSingleLine(mSingleLine.get(data, mAttributes));
      }

      if (ready(mTTSUrl, data)) {
        textView.setTag(R.id.tts_url_tag, mTTSUrl.get(data, mAttributes));
      }

      if (ready(mCursorVisible, data)) {
        textView.setCursorVisible(mCursorVisible.get(data, mAttributes));
      }
      // Placed last so the helper is reset after the text and markup for this pass are in place.
      invalidateExploreByTouch(textView);
    }
  }

  private void bindTypeface(final TextView textView,
                            final JSONObject data) throws JSONException {
    // Nothing is done unless at least one of font family, text style or typeface is present in the
    // template.
    if (mFontFamily != null
      || mTextStyle != null
      || mTypeface != null) {
      // textAppearance counts here even though it sets no font itself, so a data-bound appearance
      // makes the typeface be reapplied in the same data pass, after setTextAppearance.
      boolean isBound = isBound(mFontFamily)
        || isBound(mTextStyle)
        || isBound(mTypeface)
        || isBound(mTextAppearance);
      // Applies in the pass without data only when nothing is bound, and in a pass with data only
      // when something is bound; for example, a fixed fontFamily with a bound textStyle is applied
      // only once data arrives.
      if (isBound == (data != null)) {
        // With no textStyle property the style is NORMAL, so setting only a typeface also clears
        // any bold or italic style.
        int textStyle = Typeface.NORMAL;
        if (mTextStyle != null) {
          textStyle = mTextStyle.get(data, mAttributes);
        }
        // The font family takes priority over typeface when both are present.
        if (mFontFamily != null) {
          textView.setTypeface(Typeface.create(mFontFamily.get(data, mAttributes), textStyle));
        } else if (mTypeface != null) {
          textView.setTypeface(Typeface.create(mTypeface.get(data, mAttributes), textStyle));
        } else {
          // Keeps the current family and changes only the style; TextView may synthesise bold or
          // italic when the family has no matching face.
          textView.setTypeface(textView.getTypeface(), textStyle);
        }
      }
    }
  }

  private void bindLineSpacing(final TextView textView,
                               final JSONObject data) throws JSONException {
    if (mLineSpacingExtra != null || mLineSpacingMultiplier != null) {
      // The same pass rule as in bindTypeface: it runs without data only if neither value is
      // bound, and with data only if one of them is.
      if ((isBound(mLineSpacingExtra) || isBound(mLineSpacingMultiplier)) == (data != null)) {
        // A missing property falls back to 0 extra and a multiplier of 1; for example, only
        // lineSpacingMultiplier 1.5 gives setLineSpacing(0, 1.5).
        float extra = mLineSpacingExtra != null ? mLineSpacingExtra.get(data, mAttributes) : 0f;
        float multiplier = mLineSpacingMultiplier != null ? mLineSpacingMultiplier.get(data, mAttributes) : 1f;
        textView.setLineSpacing(extra, multiplier);
      }
    }
  }


  private static void assignExploreByTouch(final TextView textView) {
    final MarkupTouchHelper helper = new MarkupTouchHelper(textView);
    // The delegate is set for every view, even when the lookup below fails.
    ViewCompat.setAccessibilityDelegate(textView, helper);
    try {
      // Only view classes with a public setExploreByTouchHelper(ExploreByTouchHelper) method get
      // the call, and the tag is stored only if that call succeeds.
      Method setExplorer = textView.getClass().getMethod("setExploreByTouchHelper", ExploreByTouchHelper.class);
      setExplorer.invoke(textView, helper);
      textView.setTag(R.id.explore_by_touch_helper, helper);
    } catch (NoSuchMethodException | IllegalAccessException | java.lang.reflect.InvocationTargetException e) {
      // ignore
    }
  }

  // Resets the touch helper so it drops links cached from the previous text
  private void invalidateExploreByTouch(final TextView textView) {
    // The tag may be missing or of another type; in that case nothing is reset.
    Object tagOrTrue = textView.getTag(R.id.explore_by_touch_helper);
    if (tagOrTrue instanceof MarkupTouchHelper) {
      ((MarkupTouchHelper) tagOrTrue).reset();
    }
  }


  /**
   * Script accessors for text and markup on TextView instances, registered under the same keys
   * that the template uses.
   */
  @Script.Wrapper(TextView.class)
  static public class TextViewWrapper extends ProtoView.ViewWrapper {

    @Script.GET("text")
    public static String getText(TextView textView) {
      // toString drops any spans, so text set from markup comes back as plain characters.
      return textView.getText().toString();
    }

    @Script.SET("text")
    public static void setText(TextView textView, String text) {
      textView.setText(text);
    }

    @Script.SET(PROPERTY_HTML)
    public static void setMarkup(TextView textView, String text) {
      // Unlike bind, the markup is parsed with null attributes, and the spans are not passed to
      // Markup.bind.
      Spanned spanned = Markup.fromMarkup(text, new MarkupStyle.Builder(textView).build(), null);
      textView.setText(spanned);
    }
  }
}
