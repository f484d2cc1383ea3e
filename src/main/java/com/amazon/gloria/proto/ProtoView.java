/*
 * Turns a JSON view template into reusable instructions for building and configuring Android
 * views. The static create method picks a prototype for a template, either from a registered
 * composite or by calling a registered constructor through reflection. The constructor resolves
 * the id, style and layout resources, and init then reads every supported property from the
 * template using the display metrics. build inflates a view and applies the id and
 * duplicate-parent-state early, and bind applies the rest: first with a null JSON object for the
 * initial configuration, later with data JSON for bound properties. A nested wrapper exposes view
 * accessors to scripts, and two private listeners turn clicks and focus changes into view events.
 */
package com.amazon.gloria.proto;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.amazon.gloria.R;
import com.amazon.gloria.Script;
import com.amazon.gloria.ViewEvent;
import com.amazon.gloria.ViewFactory;
import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.property.AndroidIntent;
import com.amazon.gloria.property.AndroidIntentProperty;
import com.amazon.gloria.property.BindingGroup;
import com.amazon.gloria.property.BooleanProperty;
import com.amazon.gloria.property.ColorProperty;
import com.amazon.gloria.property.ColorStateListProperty;
import com.amazon.gloria.property.DrawableProperty;
import com.amazon.gloria.property.FloatProperty;
import com.amazon.gloria.property.IntegerDimensionProperty;
import com.amazon.gloria.property.MappedIntegerProperty;
import com.amazon.gloria.property.MappedProperty;
import com.amazon.gloria.property.Outline;
import com.amazon.gloria.property.OutlineProperty;
import com.amazon.gloria.property.Property;
import com.amazon.gloria.property.ShapeProperty;
import com.amazon.gloria.property.StateListAnimatorProperty;
import com.amazon.gloria.property.StringProperty;
import com.amazon.gloria.property.ViewRefProperty;
import com.amazon.gloria.resources.Ids;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Prototype for Views.
 */
public class ProtoView extends ProtoBase {
    /**
     * Event names handed to ViewEvent by the click and focus listeners at the end of this class.
     */
    public static final String EVENT_CLICK = "Click";
    public static final String EVENT_FOCUS_CHANGE = "FocusChange";
    /**
     * Template key holding the view name. The constructor resolves it to a numeric id, and create
     * falls back to it when looking for a type.
     */
    public static final String ID = "id";
    public static final String PROPERTY_CLICKABLE = "clickable";
    public static final String PROPERTY_ON_CLICK = "onClick";
    public static final String PROPERTY_ON_FOCUS_CHANGE = "onFocusChange";
    /**
     * Name under which ViewWrapper is registered for scripts.
     */
    public static final String TYPE = "View";
    public static final Class<? extends View> VIEW_CLASS = View.class;

    /**
     * Lookup tables from template words to View constants, passed to the mapped integer properties
     * created in init. sVisibilityMap and sOverScrollMap are protected so subclasses can reuse
     * them.
     */
    private static final Map<String, Integer> sAccessibilityMap;
    private static final Map<String, Integer> sLayoutDirectionMap;
    private static final Map<String, Integer> sTextAlignmentMap;
    private static final Map<String, Integer> sTextDirectionMap;
    protected static final Map<String, Integer> sVisibilityMap;
    protected static final Map<String, Integer> sOverScrollMap;
    static {
        // Every table compares keys case-insensitively, so "NoHideDescendants" finds the same
        // entry as "noHideDescendants".
        sAccessibilityMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        sAccessibilityMap.put("auto",
                View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        sAccessibilityMap.put("yes",
                View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        sAccessibilityMap.put("no",
                View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        sAccessibilityMap.put("noHideDescendants",
                View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        sLayoutDirectionMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        sLayoutDirectionMap.put("ltr",
                View.LAYOUT_DIRECTION_LTR);
        sLayoutDirectionMap.put("rtl",
                View.LAYOUT_DIRECTION_RTL);
        sLayoutDirectionMap.put("locale",
                View.LAYOUT_DIRECTION_LOCALE);
        sLayoutDirectionMap.put("inherit",
                View.LAYOUT_DIRECTION_INHERIT);
        sTextAlignmentMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        sTextAlignmentMap.put("inherit",
                View.TEXT_ALIGNMENT_INHERIT);
        sTextAlignmentMap.put("gravity",
                View.TEXT_ALIGNMENT_GRAVITY);
        sTextAlignmentMap.put("textStart",
                View.TEXT_ALIGNMENT_TEXT_START);
        sTextAlignmentMap.put("textEnd",
                View.TEXT_ALIGNMENT_TEXT_END);
        sTextAlignmentMap.put("center",
                View.TEXT_ALIGNMENT_CENTER);
        sTextAlignmentMap.put("viewStart",
                View.TEXT_ALIGNMENT_VIEW_START);
        sTextAlignmentMap.put("viewEnd",
                View.TEXT_ALIGNMENT_VIEW_END);
        sTextDirectionMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        sTextDirectionMap.put("inherit",
                View.TEXT_DIRECTION_INHERIT);
        sTextDirectionMap.put("firstStrong",
                View.TEXT_DIRECTION_FIRST_STRONG);
        sTextDirectionMap.put("anyRtl",
                View.TEXT_DIRECTION_ANY_RTL);
        sTextDirectionMap.put("ltr",
                View.TEXT_DIRECTION_LTR);
        sTextDirectionMap.put("rtl",
                View.TEXT_DIRECTION_RTL);
        sTextDirectionMap.put("locale",
                View.TEXT_DIRECTION_LOCALE);
        sVisibilityMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        sVisibilityMap.put("visible",
                View.VISIBLE);
        sVisibilityMap.put("invisible",
                View.INVISIBLE);
        sVisibilityMap.put("gone",
                View.GONE);
        sOverScrollMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        sOverScrollMap.put("always",
                View.OVER_SCROLL_ALWAYS);
        sOverScrollMap.put("ifContentScrolls",
                View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        sOverScrollMap.put("never",
                View.OVER_SCROLL_NEVER);
    }

    /**
     * Create a View prototype.
     *
     * @param template JSON template for View.
     * @param ids  Ids instance.
     * @param attrs  Attribute instance.
     * @return Prototype instance, or null if it cannot be built.
     */
    public static ProtoView create(
            JSONObject template,
            Ids ids,
            IAttributes attrs) {
        // Type resolution tries three sources in order and stops at the first non-empty one: the
        // type tied to the "layout" resource, then the explicit "type" key, then the type
        // registered for the view's "id". For example, {"id":"title"} with no layout or type uses
        // whatever type the ids table holds for "title".
        String type = ids.optLayoutType(template.optString("layout"), attrs);
        if (TextUtils.isEmpty(type)) {
            type = template.optString("type");
        }
        if (TextUtils.isEmpty(type)) {
            type = ids.optIdType(template.optString(ProtoView.ID), attrs);
        }
        // When no source yields a type, the template is skipped with a debug log, and callers get
        // null.
        if (TextUtils.isEmpty(type)) {
            Log.d(TAG, "Ignoring view because type cannot be determined: " +
                    template.toString());
            return null;
        }
        // A composite registered for the type builds the prototype itself. If it throws a
        // JSONException, the error is logged and the lookup continues to a registered constructor
        // for the same type.
        CompositeProto composite = ids.optComposite(type);
        if (composite != null) {
            try {
                return composite.create(template, ids, attrs);
            } catch (JSONException e) {
                Log.wtf(TAG, "Error building composite", e);
            }
        }
        // The registered constructor is called reflectively with the (template, ids, attrs)
        // arguments, so each registered class needs a constructor of that shape, like the one in
        // this class. Each reflective failure is logged, and the method then returns null.
        Constructor result = ids.optProto(type);
        if (result == null) {
            Log.wtf(TAG, "Unable to find suitable proto class for type=" + type);
            return null;
        }
        try {
            return (ProtoView) result.newInstance(template, ids, attrs);
        } catch (IllegalAccessException e) {
            Log.wtf(TAG, "Illegal access", e);
        } catch (InstantiationException e) {
            Log.wtf(TAG, "Instantiation", e);
        } catch (InvocationTargetException e) {
            Log.wtf(TAG, "Invocation target exception", e);
        }
        return null;
    }

    /**
     * Test if a property is ready for reading.
     *
     * @param property  Property of interest.
     * @param json  JSON to read from (null for initial configuration building).
     * @return True if property can be safely read from, false otherwise.
     */
    public static boolean ready(Property property, JSONObject json) {
        // A null property counts as not ready. Fields are null before init runs, and this lets
        // bind test every field without separate null checks.
        return property != null && property.ready(json);
    }

    /**
     * Test if properties are ready for reading.
     *
     * @param group  Group of properties of interest.
     * @param json  JSON to read from (null for initial configuration building).
     * @return True if properties can be safely read from, false otherwise.
     */
    public static boolean ready(BindingGroup group, JSONObject json) {
        return group != null && group.ready(json);
    }

    /**
     * Test if a property is bound.
     *
     * @param property  Property of interest.
     * @return True if property exists and is bound, false otherwise.
     */
    public static boolean isBound(Property property) {
        // Null counts as unbound. bindPadding relies on this to decide whether padding belongs to
        // the initial pass or to a data pass.
        return property != null && property.isBound();
    }

    /**
     * Numeric id derived from the "id" name. earlyBind skips setId when it is 0.
     */
    protected final int mId;
    /**
     * Style resource used as the default style for plain views and also handed to the layout
     * params prototype in init.
     */
    protected final int mStyleResId;
    /**
     * Non-zero when the view is inflated from a layout resource rather than constructed directly.
     */
    protected final int mLayoutResId;
    protected final String mViewName;

    /**
     * Set from outside through setLayoutParams. While it is null, bind leaves the view's layout
     * params untouched.
     */
    protected ProtoLayoutParams mProtoLayoutParams;
    /**
     * Parent used only as the inflation root. It is created lazily and reused for every view this
     * prototype inflates.
     */
    private ViewGroup mDummyParent;
    /**
     * Cached layout params built from mProtoLayoutParams on the first initial bind.
     * setLayoutParams clears it so the cache follows the current prototype.
     */
    protected ViewGroup.LayoutParams mLayoutParams;
    /**
     * The property fields below stay null until init runs. For each JSON argument passed to bind,
     * ready decides whether a property is read in that pass.
     */
    private AndroidIntentProperty mOnClick;
    private AndroidIntentProperty mOnFocusChange;
    private ColorProperty mBackgroundColor;
    private DrawableProperty mBackgroundDrawable;
    private ColorStateListProperty mBackgroundTintList;
    private FloatProperty mAlpha;
    private IntegerDimensionProperty mFadingEdgeLength;
    private IntegerDimensionProperty mMinHeight;
    private IntegerDimensionProperty mMinWidth;
    private IntegerDimensionProperty mPadding;
    private IntegerDimensionProperty mPaddingBottom;
    private IntegerDimensionProperty mPaddingEnd;
    private IntegerDimensionProperty mPaddingLeft;
    private IntegerDimensionProperty mPaddingRight;
    private IntegerDimensionProperty mPaddingStart;
    private IntegerDimensionProperty mPaddingTop;
    private MappedIntegerProperty mImportantForAccessibility;
    private MappedIntegerProperty mLayoutDirection;
    private MappedIntegerProperty mOverScrollMode;
    private MappedIntegerProperty mTextAlignment;
    private MappedIntegerProperty mTextDirection;
    private MappedIntegerProperty mVisibility;
    private MappedProperty<PorterDuff.Mode> mBackgroundTintMode;
    private ShapeProperty mBackgroundShape;
    private BooleanProperty mClickable;
    private BooleanProperty mDuplicateParentState;
    private BooleanProperty mFocusable;
    private BooleanProperty mFocusableInTouchMode;
    private BooleanProperty mHorizontalFadingEdgeEnabled;
    private BooleanProperty mVerticalFadingEdgeEnabled;
    private OutlineProperty mOutline;
    private StateListAnimatorProperty mStateListAnimatorProperty;
    private StringProperty mAnimationCategory;
    private StringProperty mContentDescription;
    private StringProperty mScrollCategory;
    private StringProperty mViewTag;
    private ViewRefProperty mNextFocusDown;
    private ViewRefProperty mNextFocusForward;
    private ViewRefProperty mNextFocusLeft;
    private ViewRefProperty mNextFocusRight;
    private ViewRefProperty mNextFocusUp;

    /**
     * Create a View prototype from a JSON template.
     *
     * @param template JSON template for View.
     * @param ids  Ids instance.
     * @param attrs  Attribute instance.
     */
    public ProtoView(JSONObject template, Ids ids, IAttributes attrs) {
        // init and bind read mTemplate, mIds and mAttributes, which come from ProtoBase rather
        // than from this class.
        super(template, ids, attrs);
        // An absent "id" gives an empty name, which still goes to getOrCreateId. bind also stores
        // the name on each view as a tag during the initial pass.
        mViewName = template.optString(ID);
        mId = ids.getOrCreateId(mViewName, attrs);
        mStyleResId = ids.getStyle(template.optString("style"), attrs);
        mLayoutResId = ids.optLayoutId(template.optString("layout"), attrs);
    }

    /**
     * Test if View is inflated from a layout resource or not.
     *
     * @return True if from a layout resource, false otherwise.
     */
    public boolean hasLayoutResource() {
        // The layout id comes from the template's "layout" key. When it is 0, inflate builds a
        // plain View with the style instead.
        return mLayoutResId != 0;
    }

    /**
     * Set layout params.
     *
     * @param layoutParams Prototype for layout params.
     */
    public void setLayoutParams(ProtoLayoutParams layoutParams) {
        // Clearing the cached params forces the next initial bind to rebuild them from the new
        // prototype.
        mProtoLayoutParams = layoutParams;
        mLayoutParams = null;
    }

    /**
     * Initialize the layout params and read the view properties from the template.
     *
     * @param context  Android context.
     * @param metrics  Display metrics for dimension conversion.
     * @throws JSONException May be thrown.
     */
    public void init(Context context, DisplayMetrics metrics) throws JSONException {
        // The layout params prototype is initialised with the same metrics and style resource as
        // the view itself, and only when one has been set beforehand.
        if (mProtoLayoutParams != null) {
            mProtoLayoutParams.init(context, metrics, mStyleResId);
        }
        // Each property is parsed once here and kept for every later build and bind.
        // Dimension-based ones take the metrics now, so different metrics need another init call.
        // If init has not run, bind applies only the name tag and layout params, because every
        // other field is null.
        mAlpha = FloatProperty.create(mTemplate, "alpha");
        mAnimationCategory = StringProperty.create(mTemplate, "animationCategory");
        mBackgroundColor = ColorProperty.create(mTemplate, "backgroundColor");
        mBackgroundShape = ShapeProperty.create(mTemplate, "backgroundShape", metrics);
        mBackgroundDrawable = DrawableProperty.create(mTemplate, "background");
        mBackgroundTintList =
                ColorStateListProperty.create(mTemplate, "backgroundTintList");
        mBackgroundTintMode =
                MappedProperty.create(mTemplate, "backgroundTintMode", ProtoConstants.sTintMode);
        mClickable = BooleanProperty.create(mTemplate, PROPERTY_CLICKABLE);
        mContentDescription = StringProperty.create(mTemplate, "contentDescription");
        mDuplicateParentState = BooleanProperty.create(mTemplate, "duplicateParentState");
        mFocusable = BooleanProperty.create(mTemplate, "focusable");
        mFocusableInTouchMode = BooleanProperty.create(mTemplate, "focusableInTouchMode");
        mImportantForAccessibility =
                MappedIntegerProperty.create(mTemplate, "importantForAccessibility", sAccessibilityMap);
        mLayoutDirection = MappedIntegerProperty.create(mTemplate, "layoutDirection", sLayoutDirectionMap);
        mMinHeight = IntegerDimensionProperty.create(mTemplate, "minHeight", metrics);
        mMinWidth = IntegerDimensionProperty.create(mTemplate, "minWidth", metrics);
        // View references receive mIds because bind passes their values to the setNextFocus*Id
        // setters, which take numeric ids.
        mNextFocusDown = ViewRefProperty.create(mTemplate, "nextFocusDown", mIds);
        mNextFocusForward = ViewRefProperty.create(mTemplate, "nextFocusForward", mIds);
        mNextFocusLeft = ViewRefProperty.create(mTemplate, "nextFocusLeft", mIds);
        mNextFocusRight = ViewRefProperty.create(mTemplate, "nextFocusRight", mIds);
        mNextFocusUp = ViewRefProperty.create(mTemplate, "nextFocusUp", mIds);
        mPadding = IntegerDimensionProperty.create(mTemplate, "padding", metrics);
        mPaddingBottom = IntegerDimensionProperty.create(mTemplate, "paddingBottom", metrics);
        mPaddingEnd = IntegerDimensionProperty.create(mTemplate, "paddingEnd", metrics);
        mPaddingLeft = IntegerDimensionProperty.create(mTemplate, "paddingLeft", metrics);
        mPaddingRight = IntegerDimensionProperty.create(mTemplate, "paddingRight", metrics);
        mPaddingStart = IntegerDimensionProperty.create(mTemplate, "paddingStart", metrics);
        mPaddingTop = IntegerDimensionProperty.create(mTemplate, "paddingTop", metrics);
        mScrollCategory = StringProperty.create(mTemplate, "scrollCategory");
        mTextAlignment = MappedIntegerProperty.create(mTemplate, "textAlignment", sTextAlignmentMap);
        mTextDirection = MappedIntegerProperty.create(mTemplate, "textDirection", sTextDirectionMap);
        mVisibility = MappedIntegerProperty.create(mTemplate, "visibility", sVisibilityMap);
        // The template key here is "overScroll", not "overScrollMode".
        mOverScrollMode = MappedIntegerProperty.create(mTemplate, "overScroll", sOverScrollMap);
        mOnClick = AndroidIntentProperty.create(mTemplate, PROPERTY_ON_CLICK);
        mOnFocusChange = AndroidIntentProperty.create(mTemplate, PROPERTY_ON_FOCUS_CHANGE);
        mOutline = OutlineProperty.create(mTemplate, "outline", metrics);
        mStateListAnimatorProperty = StateListAnimatorProperty.create(mTemplate, "stateListAnimator");
        mViewTag = StringProperty.create(mTemplate, "viewTag");
        mVerticalFadingEdgeEnabled =
                BooleanProperty.create(mTemplate, "verticalFadingEdgeEnabled");
        mHorizontalFadingEdgeEnabled =
                BooleanProperty.create(mTemplate, "horizontalFadingEdgeEnabled");
        mFadingEdgeLength = IntegerDimensionProperty.create(mTemplate, "fadingEdgeLength", metrics);
    }

    /**
     * Build a view matching the prototype and do early binding of properties.
     *
     * @param context  Context for building views.
     * @return New view.
     */
    public View build(Context context) {
        // Inflation comes first so earlyBind has a view. A JSONException from earlyBind is printed
        // and the view is still returned. The full property pass is left to bind.
        View view = inflate(context);
        try {
            earlyBind(view);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Inflate a view.
     *
     * @param context  Context for building views.
     * @return New view.
     */
    protected View inflate(Context context) {
        // Layout resources are inflated against the dummy parent with attachToRoot false. This
        // lets the inflater build layout params from the root element's layout attributes without
        // adding the view to any parent.
        if (mLayoutResId != 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            ViewGroup dummy = ensureDummyParent(context);
            return inflater.inflate(mLayoutResId, dummy, false);
        }
        // Otherwise a plain View is constructed with mStyleResId as its default style resource,
        // where 0 means no style.
        return new View(context, null, 0, mStyleResId);
    }


    /**
     * Early binding of properties.
     *
     * @param view  View to bind properties to.
     * @throws JSONException May be thrown.
     */
    public void earlyBind(View view) throws JSONException {
        // Only the id and duplicate-parent-state are applied here, before bind. The latter is
        // applied only when it can be read without data JSON.
        if (mId != 0) {
            view.setId(mId);
        }
        if (ready(mDuplicateParentState, null)) {
            view.setDuplicateParentStateEnabled(mDuplicateParentState.get(null, mAttributes));
        }
    }

    /**
     * Bind the properties of the prototype to a view.
     *
     * <p>
     *     Properties of a View are applied in the following order (rough):
     *     <ol>
     *         <li>Style properties (alpha, dimension, color, background image, etc.)</li>
     *         <li>View references (id/name references)</li>
     *         <li>Layout property (padding, visibility, etc.)</li>
     *         <li>onClick, onFocusChange event handlers</li>
     *     </ol>
     * </p>
     *
     * @param view  View to bind properties to.
     * @param json  JSON to bind from (null for initial configuration building).
     * @param listener  Listener for bound events, may be null.
     * @throws JSONException May be thrown.
     */
    public void bind(View view,
                     JSONObject json,
                     ViewFactory.Listener listener) throws JSONException {
        // A null json marks the initial configuration pass. The view name tag and layout params
        // are set only then, so data passes never replace them.
        if (json == null) {
            view.setTag(R.id.view_name_tag, mViewName);
        }
        // The prototype's layout params are created once and cached for reading its sizes. Every
        // view built from this prototype gets its own LayoutParams object, since parents write
        // per-child layout state into it.
        if (json == null && mProtoLayoutParams != null) {
            if (mLayoutParams == null) {
                mLayoutParams = mProtoLayoutParams.create();
                mProtoLayoutParams.bind(mLayoutParams);
            }
            ViewGroup.LayoutParams layoutParams = mProtoLayoutParams.create();
            mProtoLayoutParams.bind(layoutParams);
            view.setLayoutParams(layoutParams);
        }
        // Style properties
        if (ready(mAlpha, json)) {
            // Each setter below runs only when its property is ready for this json, so a data pass
            // touches only the properties that pass can read.
            view.setAlpha(mAlpha.get(json, mAttributes));
        }
        if (ready(mAnimationCategory, json)) {
            // Categories and the view tag are stored under fixed tag ids so other code can read
            // them back. For example, ViewWrapper.getViewTag reads R.id.view_tag.
            view.setTag(R.id.animation_category_tag, mAnimationCategory.get(json, mAttributes));
        }
        // The background setters run in this order, so when several are ready the last one wins: a
        // shape replaces the background color, and a drawable replaces the shape.
        if (ready(mBackgroundColor, json)) {
            view.setBackgroundColor(mBackgroundColor.get(json, mAttributes));
        }
        if (ready(mBackgroundShape, json)) {
            view.setBackground(mBackgroundShape.get(json, mAttributes).toDrawable());
        }
        if (ready(mBackgroundDrawable, json)) {
            view.setBackground(mBackgroundDrawable.get(json, mAttributes).toDrawable(view.getContext()));
        }
        if (ready(mBackgroundTintList, json)) {
            view.setBackgroundTintList(mBackgroundTintList.get(json, mAttributes));
        }
        if (ready(mBackgroundTintMode, json)) {
            view.setBackgroundTintMode(mBackgroundTintMode.get(json, mAttributes));
        }
        if (ready(mContentDescription, json)) {
            view.setContentDescription(mContentDescription.get(json, mAttributes));
        }
        if (ready(mImportantForAccessibility, json)) {
            view.setImportantForAccessibility(
                    mImportantForAccessibility.get(json, mAttributes));
        }
        if (ready(mLayoutDirection, json)) {
            view.setLayoutDirection(mLayoutDirection.get(json, mAttributes));
        }
        if (ready(mMinHeight, json)) {
            view.setMinimumHeight(mMinHeight.get(json, mAttributes));
        }
        if (ready(mMinWidth, json)) {
            view.setMinimumWidth(mMinWidth.get(json, mAttributes));
        }
        if (ready(mNextFocusDown, json)) {
            view.setNextFocusDownId(mNextFocusDown.get(json, mAttributes));
        }
        if (ready(mNextFocusForward, json)) {
            view.setNextFocusForwardId(mNextFocusForward.get(json, mAttributes));
        }
        if (ready(mNextFocusLeft, json)) {
            view.setNextFocusLeftId(mNextFocusLeft.get(json, mAttributes));
        }
        if (ready(mNextFocusRight, json)) {
            view.setNextFocusRightId(mNextFocusRight.get(json, mAttributes));
        }
        if (ready(mNextFocusUp, json)) {
            view.setNextFocusUpId(mNextFocusUp.get(json, mAttributes));
        }
        // Layout properties
        bindPadding(view, json);
        if (ready(mTextAlignment, json)) {
            view.setTextAlignment(mTextAlignment.get(json, mAttributes));
        }
        if (ready(mTextDirection, json)) {
            view.setTextDirection(mTextDirection.get(json, mAttributes));
        }
        if (ready(mVisibility, json)) {
            view.setVisibility(mVisibility.get(json, mAttributes));
        }
        if (ready(mOverScrollMode, json)) {
            view.setOverScrollMode(mOverScrollMode.get(json, mAttributes));
        }
        if (ready(mVerticalFadingEdgeEnabled, json)) {
            view.setVerticalFadingEdgeEnabled(mVerticalFadingEdgeEnabled.get(json, mAttributes));
        }
        if (ready(mHorizontalFadingEdgeEnabled, json)) {
            view.setHorizontalFadingEdgeEnabled(mHorizontalFadingEdgeEnabled.get(json, mAttributes));
        }
        if (ready(mFadingEdgeLength, json)) {
            view.setFadingEdgeLength(mFadingEdgeLength.get(json, mAttributes));
        }
        // Event properties; a clickable/focusable view without onClick/onFocusChange
        // still gets a listener.
        if (ready(mOnClick, json)) {
            // With an EventListener, the view gets its own click listener carrying the intent. Any
            // other non-null listener is told about the binding through onBind with the property
            // key and intent, and this code installs nothing. With a null listener, nothing
            // happens.
            AndroidIntent intent = mOnClick.get(json, mAttributes);
            if (listener instanceof ViewFactory.EventListener) {
                view.setOnClickListener(new ViewOnClickListener(intent));
            } else if (listener != null) {
                listener.onBind(view, mOnClick.getKey(), intent);
            }
        }
        if (ready(mClickable, json)) {
            boolean clickable = mClickable.get(json, mAttributes);
            view.setClickable(clickable);
            // The fallback is added only when no onClick property exists. It carries no intent,
            // and onBind receives the view name instead. For example, {"clickable":true} with an
            // EventListener gives a click listener whose events carry null data.
            if (mOnClick == null && clickable) {
                if (listener instanceof ViewFactory.EventListener) {
                    view.setOnClickListener(new ViewOnClickListener(null));
                } else if (listener != null) {
                    listener.onBind(view, mClickable.getKey(), mViewName);
                }
            }
        }
        if (ready(mOnFocusChange, json)) {
            // Same three-way choice as for onClick, but installing a focus change listener.
            AndroidIntent intent = mOnFocusChange.get(json, mAttributes);
            if (listener instanceof ViewFactory.EventListener) {
                view.setOnFocusChangeListener(new ViewOnFocusChangeListener(intent));
            } else if (listener != null) {
                listener.onBind(view, mOnFocusChange.getKey(), intent);
            }
        }
        if (ready(mFocusable, json)) {
            boolean focusable = mFocusable.get(json, mAttributes);
            view.setFocusable(focusable);
            // Same fallback as for clicks: a focusable view without onFocusChange still reports
            // focus changes with null data, or passes its view name to onBind.
            if (mOnFocusChange == null && focusable) {
                if (listener instanceof ViewFactory.EventListener) {
                    view.setOnFocusChangeListener(new ViewOnFocusChangeListener(null));
                } else if (listener != null) {
                    listener.onBind(view, mFocusable.getKey(), mViewName);
                }
            }
        }
        if (ready(mFocusableInTouchMode, json)) {
            view.setFocusableInTouchMode(mFocusableInTouchMode.get(json, mAttributes));
        }
        if (ready(mOutline, json)) {
            Outline outline = mOutline.get(json, mAttributes);
            // Clipping is turned on with every outline, so content outside the outline's shape is
            // not drawn.
            view.setClipToOutline(true);
            view.setOutlineProvider(outline.getProvider());
        }
        if (ready(mStateListAnimatorProperty, json)) {
            // The animator value is resolved against this view's own context before it is set.
            view.setStateListAnimator(
                    mStateListAnimatorProperty.get(json, mAttributes).get(view.getContext()));
        }
        if (ready(mScrollCategory, json)) {
            view.setTag(R.id.scroll_category_tag, mScrollCategory.get(json, mAttributes));
        }
        if (ready(mViewTag, json)) {
            view.setTag(R.id.view_tag, mViewTag.get(json, mAttributes));
        }
    }

    /**
     * Bind padding to view.
     *
     * @param view  View to bind padding to.
     * @param json  JSON to bind from (null for initial configuration building).
     * @throws JSONException May be thrown.
     */
    private void bindPadding(View view,
                             JSONObject json) throws JSONException {
        // Returns at once when no padding property exists. Relative padding is used whenever start
        // or end is present, and left and right are then ignored; otherwise absolute padding is
        // used.
        if (mPadding == null
                && mPaddingBottom == null && mPaddingEnd == null && mPaddingLeft == null
                && mPaddingRight == null && mPaddingStart == null && mPaddingTop == null) {
            return;
        }
        if (mPaddingStart != null || mPaddingEnd != null) {
            // Left and right are not counted here, since this branch never reads them.
            boolean hasRelativeProperties = isBound(mPadding)
                    || isBound(mPaddingBottom)
                    || isBound(mPaddingStart)
                    || isBound(mPaddingEnd)
                    || isBound(mPaddingTop);
            // The group is applied in exactly one pass: only in a data pass (json non-null) if any
            // member is bound, or only in the initial pass if none is bound.
            if (hasRelativeProperties == (json != null)) {
                // Unset sides default to 0, the general padding fills all four sides, and each
                // specific side then overrides it. For example, padding 8 with paddingTop 2 and
                // paddingEnd 4 gives setPaddingRelative(8, 2, 4, 8).
                int padding = 0;
                int paddingTop = 0;
                int paddingBottom = 0;
                int paddingEnd = 0;
                int paddingStart = 0;
                if (mPadding != null) {
                    padding = mPadding.get(json, mAttributes);
                    paddingTop = padding;
                    paddingBottom = padding;
                    paddingEnd = padding;
                    paddingStart = padding;
                }
                if (mPaddingBottom != null) {
                    paddingBottom = mPaddingBottom.get(json, mAttributes);
                }
                if (mPaddingEnd != null) {
                    paddingEnd = mPaddingEnd.get(json, mAttributes);
                }
                if (mPaddingStart != null) {
                    paddingStart = mPaddingStart.get(json, mAttributes);
                }
                if (mPaddingTop != null) {
                    paddingTop = mPaddingTop.get(json, mAttributes);
                }
                view.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);
            }
        } else {
            // Start and end are absent in this branch, so only these five can make the group
            // bound.
            boolean hasAbsoluteProperties = isBound(mPadding)
                    || isBound(mPaddingBottom)
                    || isBound(mPaddingLeft)
                    || isBound(mPaddingRight)
                    || isBound(mPaddingTop);
            if (hasAbsoluteProperties == (json != null)) {
                // Same scheme with absolute sides. For example, padding 8 with paddingLeft 0 gives
                // setPadding(0, 8, 8, 8).
                int padding = 0;
                int paddingBottom = 0;
                int paddingLeft = 0;
                int paddingRight = 0;
                int paddingTop = 0;
                if (mPadding != null) {
                    padding = mPadding.get(json, mAttributes);
                    paddingBottom = padding;
                    paddingLeft = padding;
                    paddingRight = padding;
                    paddingTop = padding;
                }
                if (mPaddingBottom != null) {
                    paddingBottom = mPaddingBottom.get(json, mAttributes);
                }
                if (mPaddingLeft != null) {
                    paddingLeft = mPaddingLeft.get(json, mAttributes);
                }
                if (mPaddingRight != null) {
                    paddingRight = mPaddingRight.get(json, mAttributes);
                }
                if (mPaddingTop != null) {
                    paddingTop = mPaddingTop.get(json, mAttributes);
                }
                view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
        }
    }

    /**
     * Ensure that a dummy parent is available for inflating views.
     *
     * @param context Android context.
     * @return Dummy parent.
     */
    protected ViewGroup ensureDummyParent(Context context) {
        // The anonymous ViewGroup has an empty onLayout because it only serves as an inflation
        // root and is never laid out. Because it is cached per prototype, it keeps the context
        // from its first creation.
        if (mDummyParent == null) {
            mDummyParent = new ViewGroup(context) {
                @Override
                protected void onLayout(
                        boolean changed, int l, int t, int r, int b) {
                }
            };
        }
        return mDummyParent;
    }

    /**
     * Scan for extra data; does nothing for plain Views.
     *
     * @param json  JSON to scan.
     * @param listener  Scan listener.
     */
    public void scanExtras(JSONObject json, ViewFactory.ScanListener listener) {
    }

    /**
     * Wrapper of View methods.
     */
    @Script.Wrapper(name = TYPE, value = View.class)
    public static class ViewWrapper {
        /**
         * Visibility constants exposed to scripts so they can pass valid values to the visibility
         * setter below.
         */
        @Script.CONSTANT
        public static int GONE = View.GONE;
        @Script.CONSTANT
        public static int INVISIBLE = View.INVISIBLE;
        @Script.CONSTANT
        public static int VISIBLE = View.VISIBLE;

        /**
         * Each accessor takes the target view as its first argument, and its annotation names the
         * property scripts use. width, height, id, name, parent, root and viewTag have getters
         * only.
         */
        @Script.GET("alpha")
        public static float getAlpha(View instance) {
            return instance.getAlpha();
        }
        @Script.SET("alpha")
        public static void setAlpha(View instance, float value) {
            instance.setAlpha(value);
        }

        @Script.GET("enabled")
        public static boolean getEnabled(View instance) {
            return instance.isEnabled();
        }
        @Script.SET("enabled")
        public static void setEnabled(View instance, boolean value) {
            instance.setEnabled(value);
        }

        @Script.GET("visibility")
        public static int getVisibility(View instance) {
            return instance.getVisibility();
        }
        /**
         * Takes a raw View constant, such as GONE above, not the template words of sVisibilityMap.
         */
        @Script.SET("visibility")
        public static void setVisibility(View instance, int value) {
            instance.setVisibility(value);
        }

        @Script.GET("scrollX")
        public static int getScrollX(View instance) {
            return instance.getScrollX();
        }
        @Script.SET("scrollX")
        public static void setScrollX(View instance, int value) {
            instance.setScrollX(value);
        }

        @Script.GET("scrollY")
        public static int getScrollY(View instance) {
            return instance.getScrollY();
        }
        @Script.SET("scrollY")
        public static void setScrollY(View instance, int value) {
            instance.setScrollY(value);
        }

        @Script.GET("width")
        public static int getWidth(View instance) {
            return instance.getWidth();
        }

        @Script.GET("height")
        public static int getHeight(View instance) {
            return instance.getHeight();
        }

        @Script.GET("id")
        public static int getId(View instance) {
            return instance.getId();
        }

        @Script.GET("name")
        public static String getName(View instance) {
            // The name comes from ViewFactory's lookup, the same one findViewByNameInternal
            // compares against.
            return ViewFactory.findNameOfView(instance);
        }

        @Script.GET("parent")
        public static View getParent(View instance) {
            // Returns null when the parent is absent or is not a View, such as the root of a
            // window hierarchy.
            ViewParent parent = instance.getParent();
            return parent instanceof View ? (View) parent : null;
        }

        @Script.GET("root")
        public static View getRoot(View instance) {
            return instance.getRootView();
        }

        /**
         * Wrapper of {@link View#findViewById(int)}.
         *
         * @param instance  View to search in.
         * @param id  ID of view to search for.
         * @return View or null if not found.
         */
        @Script.METHOD
        public static View findViewById(View instance, int id) {
            return instance.findViewById(id);
        }

        /**
         * Find view by the view name.
         *
         * @param instance  View to search in.
         * @param name  View name.
         * @return View or null if not found.
         */
        @Script.METHOD
        public static View findViewByName(View instance, String name) {
            // An empty or null name returns null without walking the tree.
            return TextUtils.isEmpty(name) ? null : findViewByNameInternal(instance, name);
        }

        /**
         * @see #findViewByName(View, String).
         *
         * @param instance See documentation of {@link #findViewByName(View, String)}.
         * @param name See documentation of {@link #findViewByName(View, String)}.
         * @return See documentation of {@link #findViewByName(View, String)}.
         */
        private static View findViewByNameInternal(View instance, String name) {
            // Depth-first search that checks the view itself before its children, in child order,
            // and returns the first match. With duplicate names, the earliest view in that order
            // wins.
            if (name.equals(ViewFactory.findNameOfView(instance))) {
                return instance;
            }
            if (instance instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) instance;
                int count = viewGroup.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = findViewByNameInternal(viewGroup.getChildAt(i), name);
                    if (child != null) {
                        return child;
                    }
                }
            }
            return null;
        }

        @Script.GET("viewTag")
        public static String getViewTag(View instance) {
            // Reads the tag that bind stores from the "viewTag" property, or null when none was
            // set.
            return (String) instance.getTag(R.id.view_tag);
        }
    }

    /**
     * Sends a FocusChange view event carrying the bound intent, with the new focus state as extra.
     * The data is null when the listener was added only because the view is focusable.
     */
    private static class ViewOnFocusChangeListener implements View.OnFocusChangeListener {
        private final Object mData;

        private ViewOnFocusChangeListener(Object data) {
            mData = data;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            ViewEvent.obtain(view, EVENT_FOCUS_CHANGE).setData(mData).setExtra(hasFocus).send();
        }
    }

    /**
     * Sends a Click view event whose data is the onClick intent, or null when the listener was
     * added only because the view is clickable.
     */
    private static class ViewOnClickListener implements View.OnClickListener {
        private final Object mData;

        public ViewOnClickListener(Object data) {
            mData = data;
        }

        @Override
        public void onClick(View view) {
            ViewEvent.obtain(view, EVENT_CLICK).setData(mData).send();
        }
    }
}
