package com.amazon.gloria.fluid.proto;

import amazon.fluid.widget.HeaderTabLayout;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.amazon.gloria.IScriptContext;
import com.amazon.gloria.Script;
import com.amazon.gloria.ScriptException;
import com.amazon.gloria.ViewFactory;
import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.property.BooleanProperty;
import com.amazon.gloria.proto.ProtoFrameLayout;
import com.amazon.gloria.resources.Attributes;
import com.amazon.gloria.resources.Ids;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 <p>ProtoHeaderTabLayout handles instantiation and binding duties of {@link HeaderTabLayout} instances.</p>
 */
public class ProtoHeaderTabLayout extends ProtoFrameLayout {

    //region Member variables

    private static final String TAG = ProtoHeaderTabLayout.class.getSimpleName();

    private BooleanProperty mShowInterpunct;

    //endregion Member variables

    //region Class methods

    public static final String TYPE = "HeaderTabLayout";
    public static final Class<HeaderTabLayout> VIEW_CLASS = HeaderTabLayout.class;

    //endregion Class methods

    //region Constructors

    public ProtoHeaderTabLayout(final JSONObject template, final Ids ids, final IAttributes attributes) throws JSONException {
        super(template, ids, attributes);

        // Read from the template once at construction. When the key is absent, ready() decides at
        // bind time whether it is applied.
        mShowInterpunct = BooleanProperty.create(mTemplate, "showInterpunct");
    }

    //endregion Constructors

    //region ProtoFrameLayout methods

    @Override
    public HeaderTabLayout inflate(final Context context) {
        // Always creates the script-aware subclass; bind() skips its own work for any other view
        // type. Like the layout manager, it needs mAttributes to be an Attributes instance.
        return new HeaderTabLayoutScriptContextWrapper(context, ((Attributes) mAttributes).getScriptContext());
    }

    /**
     * Apply all relevant bindings to the header tab layout.
     */
    @Override
    public void bind(final View view, final JSONObject data, final ViewFactory.Listener listener) throws JSONException
    {
        super.bind(view, data, listener);
        // Views inflated elsewhere get only the base frame-layout bindings.
        if (!(view instanceof HeaderTabLayoutScriptContextWrapper))
            return;

        final HeaderTabLayoutScriptContextWrapper headerTab = (HeaderTabLayoutScriptContextWrapper)view;
        // Interpunct visibility changes only when the property is ready for this data, so an
        // earlier setting stays in place otherwise.
        if (ready(mShowInterpunct, data)) {
            final boolean showInterpunct = mShowInterpunct.get(data, mAttributes);
            headerTab.setShowInterpunct(showInterpunct);
        }
    }

    //endregion ProtoFrameLayout methods

    //region Inner classes

    /**
     <p>HeaderTabLayout that keeps the script context, so that the static script wrapper methods below can
     call script functions through callScript.</p>
     */
    public class HeaderTabLayoutScriptContextWrapper extends HeaderTabLayout {

        //region Member variables

        private final IScriptContext mScriptContext;

        //endregion Member variables

        //region Constructor

        public HeaderTabLayoutScriptContextWrapper(final Context context, final IScriptContext scriptContext) {
            super(context);
            mScriptContext = scriptContext;
        }

        //endregion Constructor

        //region Public methods

        public Object callScript(final String functionName, final Object ...args)
        {
            // Stays null when the script throws.
            Object result = null;
            try {
                result = mScriptContext.call(functionName, args);
            } catch (ScriptException e) {
                Log.e(TAG, "Error evaluating function: " + functionName, e);
            }
            return result;
        }

        //endregion Public methods
    }

    /**
     * Method wrapper class that enables the use of script calls from HeaderTabLayout.
     */
    @Script.Wrapper(HeaderTabLayoutScriptContextWrapper.class)
    public static class HeaderTabLayoutScriptWrapper{

        //region Public methods

        /**
         * Add a tab with specified data to HeaderTabLayout.
         */
        @Script.METHOD
        public static void addTab(final HeaderTabLayoutScriptContextWrapper headerTabLayout, final String text, final String iconName, final Object data) {
            headerTabLayout.addTab(text, iconName, data);
        }

        /**
         * Calls the named script function when a tab is selected.
         */
        @Script.METHOD
        public static void setOnTabSelectedListener(final HeaderTabLayoutScriptContextWrapper headerTabLayout, final String functionName) {
            // Adds a listener rather than replacing one, so calling this twice fires both
            // functions on every selection.
            headerTabLayout.addOnTabSelectedListener(
                    new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            // The script receives the tab's custom view, its header text and the
                            // tag object that was passed as data to addTab.
                            headerTabLayout.callScript(functionName, tab.getCustomView(), HeaderTabLayout.getHeaderTabText(tab), tab.getTag());
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {

                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {

                        }
                    }
            );
        }

        /**
         * Selects specific tab from HeaderTabLayout by index.
         */
        @Script.METHOD
        public static void setSelectedTab(final HeaderTabLayoutScriptContextWrapper headerTab, final int position) {
            final TabLayout.Tab tab = headerTab.getTabAt(position);
            // An out-of-range index is logged and ignored instead of throwing.
            if(tab == null) {
                Log.e(TAG, String.format("setSelectedTab: Header tab at index '%d' is null", position));
            }
            else {
                tab.select();
            }
        }

        /**
         * Gets tab view from HeaderTabLayout by index.
         */
        @Script.METHOD
        public static View getTabViewAt(final HeaderTabLayoutScriptContextWrapper headerTab, final int position) {
            final TabLayout.Tab tab = headerTab.getTabAt(position);
            if(tab == null) {
                Log.e(TAG, String.format("getTabViewAt: Header tab at index '%d' is null", position));
                // Returns null to the script for an out-of-range index.
                return null;
            }
            return tab.getCustomView();
        }

        /**
         * Gets tab text view from HeaderTabLayout by index.
         */
        @Script.METHOD
        public static View getTabTextViewAt(final HeaderTabLayoutScriptContextWrapper headerTab, final int position) {
            final TextView tv = headerTab.getTabTextViewAt(position);
            if(tv == null) {
                Log.e(TAG, String.format("getTabTextViewAt: Header tab at index '%d' is null", position));
            }
            // Returns null after logging when no text view exists at that index.
            return tv;
        }

        /**
         * Removes all tabs.
         */
        @Script.METHOD
        public static void removeAllTabs(final HeaderTabLayoutScriptContextWrapper headerTabLayout) {
            headerTabLayout.removeAllTabs();
        }

        @Script.METHOD
        public static void softStagger(final HeaderTabLayoutScriptContextWrapper headerTabLayout) {
            headerTabLayout.softStagger();
        }

        //endregion Public methods
    }

    //endregion Inner classes
}
