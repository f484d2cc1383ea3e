package com.amazon.gloria;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AndroidRuntimeException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.gloria.binding.Binding;
import com.amazon.gloria.binding.Dimension;
import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.binding.IOptMap;
import com.amazon.gloria.binding.Node;
import com.amazon.gloria.binding.Parser;
import com.amazon.gloria.property.DrawableBuilder;
import com.amazon.gloria.property.Evaluate;
import com.amazon.gloria.proto.ProtoButton;
import com.amazon.gloria.proto.ProtoCheckBox;
import com.amazon.gloria.proto.ProtoCompoundButton;
import com.amazon.gloria.proto.ProtoEditText;
import com.amazon.gloria.proto.ProtoFrameLayout;
import com.amazon.gloria.proto.ProtoGridLayoutManager;
import com.amazon.gloria.proto.ProtoHyphenatedTextView;
import com.amazon.gloria.proto.ProtoImageButton;
import com.amazon.gloria.proto.ProtoImageView;
import com.amazon.gloria.proto.ProtoLayoutParams;
import com.amazon.gloria.proto.ProtoLinearLayout;
import com.amazon.gloria.proto.ProtoLinearLayoutManager;
import com.amazon.gloria.proto.ProtoLinearSnapHelper;
import com.amazon.gloria.proto.ProtoPagerSnapHelper;
import com.amazon.gloria.proto.ProtoProgressBar;
import com.amazon.gloria.proto.ProtoRatingBar;
import com.amazon.gloria.proto.ProtoRecyclerView;
import com.amazon.gloria.proto.ProtoRelativeLayout;
import com.amazon.gloria.proto.ProtoScrollView;
import com.amazon.gloria.proto.ProtoSeekBar;
import com.amazon.gloria.proto.ProtoSpace;
import com.amazon.gloria.proto.ProtoSurfaceView;
import com.amazon.gloria.proto.ProtoSwitch;
import com.amazon.gloria.proto.ProtoTextClock;
import com.amazon.gloria.proto.ProtoTextView;
import com.amazon.gloria.proto.ProtoToggleButton;
import com.amazon.gloria.proto.ProtoView;
import com.amazon.gloria.proto.ProtoViewGroup;
import com.amazon.gloria.proto.ProtoViewTemplate;
import com.amazon.gloria.resources.AttributeType;
import com.amazon.gloria.resources.Attributes;
import com.amazon.gloria.resources.ExternalResourceOptMap;
import com.amazon.gloria.resources.Ids;
import com.amazon.gloria.resources.ResourceOptMap;
import com.amazon.gloria.util.GLog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Factory for creating views and populate templates.
 * </p>
 */
public class ViewFactory {
    private static final String TAG = GLog.applyPrefix(ViewFactory.class.getSimpleName());
    /**
     * Template creators keyed by template version.
     */
    protected final Map<Integer, IViewTemplateCreator> mTemplateCreators = new HashMap<>();
    private List<Class<?>> mPendingScriptWrappers = new ArrayList<>();
    /**
     * Resource strings, styles and prototypes.
     */
    protected final Ids mIds;
    /**
     * Screen metrics
     */
    protected final DisplayMetrics mMetrics;
    /**
     * Template attributes
     */
    protected Attributes mAttributes;
    /**
     * Context reference
     */
    protected final WeakReference<Context> mContextRef;

    /**
     * Create a new view factory.
     *
     * @param context Context to load resources from and associate with created views.
     */
    public ViewFactory(Context context) {
        // The metrics are captured once here, so later changes to the display metrics do not reach
        // dimension evaluation.
        mMetrics = context.getResources().getDisplayMetrics();
        mAttributes = new Attributes();
        // Only a weak reference is kept so the factory does not keep the context alive; methods
        // that need it throw once it has been collected.
        mContextRef = new WeakReference<>(context);
        mIds = new Ids(context);

        // Each addProto also queues the @Script.Wrapper classes declared in that prototype, and
        // must run after mIds is created above.
        addProto("ImageView", ProtoImageView.class, ProtoImageView.VIEW_CLASS);
        addProto("TextView", ProtoTextView.class, ProtoTextView.VIEW_CLASS);
        // "Relative" and "RelativeLayout" both map to the same prototype, so templates may use
        // either name.
        addProto("Relative", ProtoRelativeLayout.class, ProtoRelativeLayout.VIEW_CLASS);
        addProto("RelativeLayout", ProtoRelativeLayout.class, ProtoRelativeLayout.VIEW_CLASS);
        addProto("Button", ProtoButton.class, ProtoButton.VIEW_CLASS);
        addProto("FrameLayout", ProtoFrameLayout.class, ProtoFrameLayout.VIEW_CLASS);
        addProto("ScrollView", ProtoScrollView.class, ProtoScrollView.VIEW_CLASS);
        addProto("Space", ProtoSpace.class, ProtoSpace.VIEW_CLASS);
        addProto("RecyclerView", ProtoRecyclerView.class, ProtoRecyclerView.VIEW_CLASS);
        addProto("View", ProtoView.class, ProtoView.VIEW_CLASS);
        addProto("ViewGroup", ProtoViewGroup.class, ProtoViewGroup.VIEW_CLASS);
        addProto("ProgressBar", ProtoProgressBar.class, ProtoProgressBar.VIEW_CLASS);
        addProto("RatingBar", ProtoRatingBar.class, ProtoRatingBar.VIEW_CLASS);
        addProto("Switch", ProtoSwitch.class, ProtoSwitch.VIEW_CLASS);
        addProto("CheckBox", ProtoCheckBox.class, ProtoCheckBox.VIEW_CLASS);
        addProto("ToggleButton", ProtoToggleButton.class, ProtoToggleButton.VIEW_CLASS);
        addProto("EditText", ProtoEditText.class, ProtoEditText.VIEW_CLASS);
        addProto(ProtoSeekBar.TYPE, ProtoSeekBar.class, ProtoSeekBar.VIEW_CLASS);
        addProto(ProtoSurfaceView.TYPE, ProtoSurfaceView.class, ProtoSurfaceView.VIEW_CLASS);
        addProto(ProtoImageButton.TYPE, ProtoImageButton.class, ProtoImageButton.VIEW_CLASS);
        addProto("TextClock", ProtoTextClock.class, ProtoTextClock.VIEW_CLASS);
        addProto("HyphenatedTextView", ProtoHyphenatedTextView.class, ProtoHyphenatedTextView.VIEW_CLASS);
        addProto("LinearLayout", ProtoLinearLayout.class, ProtoLinearLayout.VIEW_CLASS);

        // These wrappers belong to classes that are not registered through addProto, so they are
        // queued directly; registerScriptWrappers cannot reach them.
        mPendingScriptWrappers.add(ViewEvent.ViewEventWrapper.class);
        mPendingScriptWrappers.add(Attributes.ScriptAttributes.class);
        mPendingScriptWrappers.add(ResourceOptMap.ResourceOptMapWrapper.class);
        mPendingScriptWrappers.add(ResourceOptMap.InnerResourceOptMapWrapper.class);
        mPendingScriptWrappers.add(ExternalResourceOptMap.ExternalResourceOptMapWrapper.class);
        mPendingScriptWrappers.add(ExternalResourceOptMap.InternalResourceOptMapWrapper.class);
        mPendingScriptWrappers.add(ProtoCompoundButton.CompoundButtonWrapper.class);
        mPendingScriptWrappers.add(ProtoRecyclerView.LayoutManagerWrapper.class);

        // Layout managers and snap helpers go straight to mIds, so their inner wrapper classes are
        // not scanned here, unlike with addManager.
        mIds.addManager("LinearLayoutManager", ProtoLinearLayoutManager.class, ProtoLinearLayoutManager.VIEW_CLASS);
        mIds.addManager("GridLayoutManager", ProtoGridLayoutManager.class, ProtoGridLayoutManager.VIEW_CLASS);
        mIds.addSnapHelper("PagerSnapHelper", ProtoPagerSnapHelper.class, ProtoPagerSnapHelper.VIEW_CLASS);
        mIds.addSnapHelper("LinearSnapHelper", ProtoLinearSnapHelper.class, ProtoLinearSnapHelper.VIEW_CLASS);

        /**
         * Standard template format (version 1): the template object itself
         * describes the top-level ProtoView.
         *
         *  {
         *     version: 1,
         *     ...
         *  }
         */
        mTemplateCreators.put(1, new IViewTemplateCreator() {
            @Override
            public ViewTemplate create(Context context, Ids
                    ids, IAttributes attributes, DisplayMetrics metrics, JSONObject template) throws JSONException {
                // Here a missing "version" reads as 1, matching template(), so unversioned
                // templates are accepted; any other stated version is rejected.
                int version = template.optInt("version", 1);
                if (version != 1) {
                    throw new JSONException("Illegal version in template");
                }
                ProtoView rootView = ProtoView.create(template, ids, attributes);
                if (rootView == null) {
                    throw new JSONException("Unable to create top-level protoview");
                }
                // Layout params come from the template's own keys and are only attached when the
                // root has no layout resource, so a layout resource takes precedence over inline
                // layout params.
                if (!rootView.hasLayoutResource()) {
                    // MUST create layout params BEFORE creating the actual view
                    ProtoLayoutParams lp = new ProtoLayoutParams(template, ids, attributes);
                    rootView.setLayoutParams(lp);
                }

                // init runs after the layout params are attached, because the view is built from
                // the params and never reads them again.
                rootView.init(context, metrics);

                return new ProtoViewTemplate(rootView);
            }
        });

    }

    /**
     * Release this factory
     */
    public void release() {
        // Only the context held at this moment is closed; a context replaced earlier through
        // setScriptContext stays open and is the caller's to close.
        IScriptContext context = mAttributes.getScriptContext();
        if (context != null) {
            try {
                context.close();
            } catch (IOException e) {
                Log.wtf(TAG, "script context already closed", e);
            } finally {
                // Cleared in finally so a failed close still leaves the factory without a context,
                // and a second release() does nothing.
                mAttributes.setScriptContext(null);
            }
        }
    }

    public void saveInstanceState(Bundle outState) {
        mIds.saveInstanceState(outState);
    }

    public void restoreInstanceState(Bundle inState) {
        mIds.restoreInstanceState(inState);
    }

    /**
     * Add a new prototype
     *
     * @param type       Name of the prototype. Also applies to the corresponding template element.
     * @param proto      ProtoView subclass.
     * @param view       ProtoView View class
     * @return This object for convenience.
     */
    public ViewFactory addProto(String type, Class<? extends ProtoView> proto, Class<? extends View> view) {
        mIds.addProto(type, proto, view);
        // Script wrappers declared in the prototype class are registered now if a context exists,
        // otherwise when one is set.
        registerScriptWrappers(proto);
        return this;
    }

    /**
     * Add a new linear layout manager
     *
     * @param type    Name of the manager. Also applies to the corresponding template element.
     * @param manager Protolayoutmanager subclass.
     * @param view    Layoutmanager class
     * @return This object for convenience.
     */
    public ViewFactory addManager(String type, Class<? extends ProtoLinearLayoutManager> manager,
                                  Class<? extends RecyclerView.LayoutManager> view) {
        mIds.addManager(type, manager, view);
        // Unlike the constructor's own managers, managers added here also have their wrappers
        // scanned.
        registerScriptWrappers(manager);
        return this;
    }

    /**
     * Register any @Script.Wrapper classes defined by this class
     *
     * @param proto Class whose declared inner classes are scanned
     */
    public void registerScriptWrappers(Class<? extends Object> proto) {
        IScriptContext context = getScriptContext();
        // Only directly declared member classes are scanned; wrappers on superclasses or nested
        // deeper are not found here.
        for (Class<?> c : proto.getDeclaredClasses()) {
            Script.Wrapper wrapper = c.getAnnotation(Script.Wrapper.class);
            if (wrapper != null) {
                // Without a script context the wrapper is only queued; setScriptContext registers
                // everything queued.
                if (context != null) {
                    context.registerWrapper(c);
                }
                // Every wrapper is kept, even when a context already exists, so that a later
                // setScriptContext with a new context registers it as well; the contains check
                // stops a repeated addProto from listing a class twice.
                if (!mPendingScriptWrappers.contains(c)) {
                    mPendingScriptWrappers.add(c);
                }
            }
        }
    }

    /**
     * Add a new composite template to the repository.
     *
     * @param name      Prototype name
     * @param composite A composite object describing the actual composite.
     * @return This object for convenience.
     */
    public ViewFactory addComposite(String name, JSONObject composite) {
        mIds.addComposite(name, composite);
        return this;
    }

    /**
     * Add a user provided version specific template creator.
     *
     * @param version Template version handled by the creator
     * @param creator Template creator
     * @return This object for convenience.
     */
    public ViewFactory addTemplateCreator(int version, IViewTemplateCreator creator) {
        // Replaces any creator already registered for that version, including the built-in version
        // 1 creator.
        mTemplateCreators.put(version, creator);
        return this;
    }

    /**
     * Associate a script context with this factory. Also registers some basic globally
     * available objects (such as Attributes)
     *
     * @param scriptContext Context. MUST be closed!
     * @return This object for convenience.
     */
    public ViewFactory setScriptContext(IScriptContext scriptContext) {
        // Stored even when null, so passing null detaches the current context without closing it;
        // release() is what closes it.
        mAttributes.setScriptContext(scriptContext);
        if (scriptContext != null) {
            // Replays every queued wrapper into the new context, so prototypes added before the
            // context existed can still be used from scripts.
            for (Class<?> c : mPendingScriptWrappers) {
                scriptContext.registerWrapper(c);
            }
            // Attributes is registered last, after its wrapper class (queued in the constructor)
            // is known to the context.
            scriptContext.registerObject("Attributes", mAttributes);
        }
        return this;
    }

    /**
     * Retrieve the associated script context
     *
     * @return The current script context (or null)
     */
    public IScriptContext getScriptContext() {
        return mAttributes.getScriptContext();
    }

    /**
     * function that will supply a template to the system
     *
     * @param template JSON template data
     * @return ViewTemplate, ready for instantiation
     * @throws JSONException if the template version is not supported or the template is invalid
     */
    public ViewTemplate template(JSONObject template) throws JSONException {
        // The context may already be collected because only a weak reference is held; this throws
        // a runtime exception rather than a JSONException.
        Context context = mContextRef.get();
        if (context == null) {
            throw new AndroidRuntimeException("Unable to dereference context");
        }
        // A missing "version" counts as 1, so unversioned templates go to the built-in creator;
        // any other version needs a creator registered through addTemplateCreator, or this throws.
        int version = template.optInt("version", 1);
        IViewTemplateCreator creator = mTemplateCreators.get(version);
        if (creator == null) {
            throw new JSONException("Illegal version in template");
        }
        return creator.create(context, mIds, mAttributes, mMetrics, template);
    }

    /**
     * Resolve reference to a named view in an inflated template
     *
     * @param name View name
     * @param root Inflated template root view (or group) containing named views
     * @return The view or null if no matching view was found.
     */
    public View findViewByName(String name, View root) {
        // findViewById returns null when no view in root has the resolved id.
        int refId = mIds.optId(name, mAttributes);
        return root.findViewById(refId);
    }

    /**
     * Restore a view name from its tagged resource id
     */
    public static String findNameOfView(View v) {
        // Returns null for a view that carries no name tag; a non-String tag under this key throws
        // ClassCastException.
        return (String) v.getTag(R.id.view_name_tag);
    }

    /**
     * Place a new view ID
     *
     * @param id      R.id resource
     * @param name    Name of view
     * @param runtime Whether this is a compiler (R) or Generated (runtime) ID
     * @deprecated
     */
    @Deprecated
    public ViewFactory putId(String name, int id, String runtime) {
        mIds.putId(name, id, runtime);
        return this;
    }

    /**
     * Place a new layout id
     *
     * @param id      Layout resource R.layout.x
     * @param name    Name of layout
     * @param runtime Whether this is a compiler (R) or Generated (runtime) ID
     * @deprecated
     */
    @Deprecated
    public ViewFactory putLayout(String name, int id, String runtime) {
        mIds.putLayout(name, id, runtime);
        return this;
    }

    /**
     * Place a new style resource ID
     *
     * @param id   Style resource R.style.x
     * @param name Style string name
     * @deprecated
     */
    @Deprecated
    public ViewFactory putStyle(String name, int id) {
        mIds.putStyle(name, id);
        return this;
    }

    /**
     * Add a new color attribute
     *
     * @param context
     * @param name    Name of color
     * @param color
     * @return This object for convenience.
     * @deprecated
     */
    @Deprecated
    public ViewFactory putColor(Context context, String name, int color) {
        mAttributes.putColor(context, name, color);
        return this;
    }

    /**
     * Add a resource class to this factory under the given namespace prefix.
     *
     * @param id Namespace prefix
     * @param R  Resource class
     * @return This object for convenience.
     */
    public ViewFactory putResourceMap(String id, Class R) {
        Context context = mContextRef.get();
        if (context == null) {
            throw new AndroidRuntimeException("Missing context in view factory");
        }
        // A new resource map is built for each call, using the context that is live at that
        // moment.
        return putResourceMap(id, new ResourceOptMap(context, R));
    }

    /**
     * Add a resource map to this factory under the given namespace prefix.
     *
     * @param id  Namespace prefix
     * @param map Resource map
     * @return This object for convenience.
     */
    public ViewFactory putResourceMap(String id, IOptMap map) {
        // The map is stored under the id as its prefix; reusing a prefix hands the key to the new
        // map.
        mAttributes.putOptMap(id, map);
        return this;
    }

    /**
     * Put a new objects into the global context
     *
     * @param name  Name
     * @param value Value
     * @return This
     */
    public ViewFactory put(String name, Object value) {
        mAttributes.put(name, value);
        return this;
    }

    /**
     *
     * @param context
     * @param names
     * @param resourceIds
     * @param types
     * @deprecated
     */
    @Deprecated
    public void addAttributes(Context context, String[] names, int[] resourceIds, AttributeType[] types) {
        // All three arrays must be the same length because the entries are paired by index.
        if (resourceIds.length != types.length || types.length != names.length) {
            throw new AndroidRuntimeException("Array lengths must be equal");
        }
        mAttributes.add(context, names, resourceIds, types);
    }

    /**
     * Evaluate an integer "property" attribute value
     *
     * @param value
     * @return
     * @deprecated use property classes
     */
    @Deprecated
    public int evalInt(String value) {
        return evalInt(value, 0);
    }

    /**
     * Evaluate an integer property value with default fallback
     *
     * @param value
     * @param defaultValue Fallback value
     * @return
     * @deprecated Use evalInteger / ...
     */
    @Deprecated
    public int evalInt(String value, int defaultValue) {
        // Evaluated against an empty JSON object, so only global attributes, not template data,
        // can be referenced.
        Object p = Parser.parse(value);
        Object res = null;
        try {
            // An evaluation error is ignored and leaves res null, which returns defaultValue.
            res = Node.evaluateObject(new JSONObject(), mAttributes, p);
        } catch (JSONException e) {
        }
        if (res == null) {
            return defaultValue;
        }
        if (res instanceof Number) {
            return ((Number) res).intValue();
        }
        if (res instanceof String) {
            // A string result that is not an integer throws NumberFormatException instead of
            // falling back to defaultValue.
            return Integer.parseInt((String) res);
        }
        if (res instanceof Boolean) {
            // true gives 1 and false gives 0.
            return ((Boolean) res).booleanValue() ? 1 : 0;
        }
        if (res instanceof Dimension) {
            // Dimensions become pixel sizes using the metrics captured at construction.
            return ((Dimension) res).toPixelSize(mMetrics);
        }
        // Any other result type also gives defaultValue.
        return defaultValue;
    }

    /**
     * Evaluate a float binding
     *
     * @param binding
     * @return
     */
    public float evalFloat(String binding) {
        // The default is 0 when the binding is empty or does not evaluate.
        return evalFloat(binding, 0);
    }

    /**
     * Evaluate a float binding with default fallback
     *
     * @param binding
     * @param defaultValue
     * @return
     */
    public float evalFloat(String binding, float defaultValue) {
        return Evaluate.asFloat(eval(binding), mAttributes, defaultValue);
    }

    /**
     * Evaluate a string binding
     *
     * @param binding
     * @return
     */
    public String evalString(String binding) {
        // The default is an empty string when the binding is empty or does not evaluate.
        return Evaluate.asString(eval(binding), mAttributes, "");
    }

    /**
     * Evaluate a string binding with default fallback
     *
     * @param binding
     * @param defaultValue
     * @return
     */
    public String evalString(String binding, String defaultValue) {
        return Evaluate.asString(eval(binding), mAttributes, defaultValue);
    }

    /**
     * Evaluate a boolean binding
     *
     * @param binding
     * @return
     */
    public boolean evalBoolean(String binding) {
        // The default is false when the binding is empty or does not evaluate.
        return evalBoolean(binding, false);
    }

    /**
     * Evaluate a boolean binding with default fallback
     *
     * @param binding
     * @param defaultValue
     * @return
     */
    public boolean evalBoolean(String binding, boolean defaultValue) {
        return Evaluate.asBoolean(eval(binding), mAttributes, defaultValue);
    }

    /**
     * Evaluate an integer binding with default fallback
     *
     * @param binding Binding
     * @param defaultValue
     * @return
     */
    public int evalInteger(String binding, int defaultValue) {
        return Evaluate.asInteger(eval(binding), mAttributes, defaultValue);
    }

    /**
     * Evaluate a long binding
     * @param binding Binding
     * @param defaultValue
     * @return long value
     */
    public long evalLong(String binding, long defaultValue) {
        return Evaluate.asLong(eval(binding), mAttributes, defaultValue);
    }

    /**
     * Evaluate an int dimension binding with default fallback, using the display metrics
     *
     * @param binding Binding
     * @param defaultValue Default value to use if not retrievable
     * @return int
     */
    public int evalIntegerDimension(String binding, int defaultValue) {
        return Evaluate.asIntegerDimension(eval(binding), mAttributes, mMetrics, defaultValue);
    }

    /**
     * Evaluate a float dimension binding with default fallback, using the display metrics
     *
     * @param binding Binding
     * @param defaultValue Default value to use if not retrievable
     * @return float
     */
    public float evalFloatDimension(String binding, float defaultValue) {
        return Evaluate.asFloatDimension(eval(binding), mAttributes, mMetrics, defaultValue);
    }

    /**
     * Evaluate a color binding
     *
     * @param binding
     * @param defaultValue
     * @return
     */
    public int evalColor(String binding, int defaultValue) {
        return Evaluate.asColor(eval(binding), mAttributes, defaultValue);
    }

    /**
     * Evaluate a color state list property given the actual binding object.
     *
     * @param binding
     * @param defaultValue
     * @return
     */
    public ColorStateList evalColorStateList(Object binding, int defaultValue) {
        // Unlike the other eval methods, the binding object is passed straight through without
        // parsing.
        return Evaluate.asColorStateList(binding, mAttributes, defaultValue);
    }

    /**
     * Evaluate a resource id binding
     *
     * @param binding
     * @param defaultValue
     * @return
     */
    public int evalResourceId(String binding, int defaultValue) {
        return Evaluate.asResourceId(eval(binding), mAttributes, defaultValue);
    }

    /**
     * Evaluate a binding that refers to a view, resolving it to the view's resource id.
     *
     * @param binding     Binding referring to a view
     * @return The view resource Id
     */
    public int evalViewReferenceId(String binding) {
        return Evaluate.asViewReferenceId(eval(binding), mAttributes, mIds);
    }

    /**
     * Evaluate a drawable binding.
     *
     * @param binding
     * @return The drawable, null if unable to evaluate
     */
    public Drawable evalDrawable(String binding) {
        // The context is checked first, so this throws even for an empty binding if the context
        // has been collected.
        Context context = mContextRef.get();
        if (context == null) {
            throw new AndroidRuntimeException("Unable to dereference context");
        }
        DrawableBuilder builder = Evaluate.asDrawable(eval(binding), mAttributes);
        // Null when the binding does not produce a drawable builder.
        return builder != null ? builder.toDrawable(context) : null;
    }

    /**
     * Evaluate an expression binding.
     *
     * @param binding Binding
     * @return Resulting object, the binding itself if it is not an expression, or null
     * @deprecated
     */
    @Deprecated
    public Object eval(String binding) {
        // A null or empty binding gives null, so every typed eval method falls back to its
        // default.
        if (binding == null || binding.length() == 0) {
            return null;
        }
        try {
            Binding parser = Binding.create(binding);
            // A null parser means the string is not an expression, so the literal text itself is
            // returned, e.g. "abc" gives "abc".
            if (parser != null) {
                // Bindings are evaluated against an empty data object; only values reachable
                // through mAttributes resolve.
                return parser.get(new JSONObject(), mAttributes);
            }
            return binding;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Set the current scaling factor stored in the Attributes.
     *
     * @param scalingFactor Scaling factor
     **/
    public void setScalingFactor(float scalingFactor) {
        mAttributes.setScalingFactor(scalingFactor);
    }

    /**
     * Get the current scaling factor stored in the Attributes.
     *
     * @return Scaling factor.
     **/
    public float getScalingFactor() {
        return mAttributes.getScalingFactor();
    }

    /**
     * Listener interface for a listener that wants to scan the bindings within the View
     */
    public interface ScanListener {
        /**
         * Called for each scanned binding.
         *
         * @param name View name
         * @param type Binding type
         */
        void onScan(String name, Object type);
    }

    /**
     * Listener interface for a listener that wants to scan the bindings within the View
     */
    public interface ScanListenerExtra {
        /**
         * Called for each scanned binding.
         *
         * @param name         View name
         * @param bindingValue Raw binding value.
         * @param property     Propertyset name
         */
        void onScan(String name, Object bindingValue, Object property);
    }

    /**
     * Listener used when binding property and container attributes
     */
    public interface Listener {
        /**
         * Bind property value for the given member.
         *
         * @param v       View which property will be set
         * @param member  Propertyset member to set
         * @param pvalue  Property binding/expression result.
         */
        void onBind(View v, String member, Object pvalue);
    }

    /**
     * Event listener used when binding event handlers
     */
    public interface EventListener {
    }

    /**
     * Listener used when binding property and container attributes
     */
    public interface ListenerExtra {
        /**
         * Bind property value for the given member.
         *
         * @param v       View which property will be set
         * @param member  Propertyset member to set
         * @param pvalue  Property binding/expression result.
         * @param context Current context
         */
        void onBind(View v, String member, Object pvalue, Object context);
    }

    /**
     * Interface for implementing a listener for creating and populating templates.
     */
    public interface IViewTemplateCreator {
        /**
         * Callback when creating a template.
         *
         * @param context  Resolved calling context
         * @param ids       View name to Id resolver
         * @param attributes      Attributes
         * @param metrics   Display metrics
         * @param template  JSON template data
         */
        ViewTemplate create(Context context, Ids ids, IAttributes attributes, DisplayMetrics metrics, JSONObject template) throws JSONException;

    }
}
