package com.amazon.gloria.fluid.proto;

import amazon.fluid.widget.FilterableLayoutManager;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.gloria.IScriptContext;
import com.amazon.gloria.Script;
import com.amazon.gloria.ScriptException;
import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.proto.ProtoGridLayoutManager;
import com.amazon.gloria.resources.Attributes;
import com.amazon.gloria.resources.Ids;

import org.json.JSONException;
import org.json.JSONObject;

/**
 <p>ProtoFilterableLayoutManager handles instantiation and binding duties of {@link amazon.fluid.widget.FilterableLayoutManager} instances.</p>
 */
public class ProtoFilterableLayoutManager extends ProtoGridLayoutManager {

    //region Member variables

    private static final String TAG = ProtoFilterableLayoutManager.class.getSimpleName();

    //endregion Member variables

    //region Class methods

    public static final String TYPE                 = "FilterableLayoutManager";
    /**
     * Typed as LinearLayoutManager rather than the concrete class, so any LinearLayoutManager
     * subclass could stand here; inflate always returns the script-aware FilterableLayoutManager
     * subclass.
     */
    public static final Class<? extends LinearLayoutManager> VIEW_CLASS = FilterableLayoutManager.class;

    //endregion Class methods

    //region Constructors

    public ProtoFilterableLayoutManager(final JSONObject template, final Ids ids, final IAttributes attributes) throws JSONException {
        super(template, ids, attributes);
    }

    //endregion Constructors

    //region ProtoGridLayoutManager methods

    @Override
    public RecyclerView.LayoutManager inflate(final Context context) {
        // Orientation is fixed to vertical. The script context is taken from mAttributes by a cast
        // to Attributes, so any other IAttributes implementation throws ClassCastException here.
        return new FilterableLayoutManagerScriptContextWrapper(context, LinearLayoutManager.VERTICAL, ((Attributes) mAttributes).getScriptContext());
    }

    /**
     * Apply all relevant bindings to the layout manager.
     */
    @Override
    public void bind(final RecyclerView.LayoutManager layoutManager, final JSONObject data) throws JSONException
    {
        super.bind(layoutManager, data);
    }

    //endregion ProtoGridLayoutManager methods

    //region Inner classes

    /**
     <p>FilterableLayoutManager that keeps the script context, so that the static script wrapper methods below can
     call script functions through callScript.</p>
     */
    public class FilterableLayoutManagerScriptContextWrapper extends FilterableLayoutManager {

        //region Member variables

        private final IScriptContext mScriptContext;

        //endregion Member variables

        //region Constructor

        public FilterableLayoutManagerScriptContextWrapper(final Context context, final int orientation, final IScriptContext scriptContext) {
            super(context, orientation);
            mScriptContext = scriptContext;
        }

        //endregion Constructor

        //region Public methods

        public Object callScript(final String functionName, final Object ...args)
        {
            // Stays null when the script throws a ScriptException, so callers must cope with a
            // null result.
            Object result = null;
            try {
                // A ScriptException is logged and swallowed so one failing script function does
                // not abort layout.
                result = mScriptContext.call(functionName, args);
            } catch (ScriptException e) {
                Log.e(TAG, "Error evaluating function: " + functionName, e);
            }
            return result;
        }

        //endregion Public methods
    }

    /**
     * Method wrapper class that enables the use of script calls from FilterableLayoutManager.
     */
    @Script.Wrapper(FilterableLayoutManagerScriptContextWrapper.class)
    public static class FilterableLayoutManagerWrapper{

        //region Public methods

        /**
         <p>Filters the items of the layout manager, using the result of the named script function for each index.</p>
         */
        @Script.METHOD
        public static void filterBy(final FilterableLayoutManagerScriptContextWrapper filterableLayoutManager, final String functionName){
            filterableLayoutManager.filterBy(new FilterableLayoutManager.Predicate() {
                @Override
                public boolean test(int index) {
                    // A null result, which is what a failed script call returns, or a result that
                    // is not a Boolean counts as not matching.
                    return Boolean.TRUE.equals(filterableLayoutManager.callScript(functionName, index));
                }
            });
        }

        @Script.METHOD
        public static void onItemChanged(final FilterableLayoutManagerScriptContextWrapper filterableLayoutManager, final int position){
            filterableLayoutManager.onItemChanged(position);
        }

        @Script.METHOD
        public static View getItemAt(final FilterableLayoutManagerScriptContextWrapper filterableLayoutManager, final int position){
            return filterableLayoutManager.getItemAt(position);
        }

        @Script.METHOD
        public static int getSpanCount(final FilterableLayoutManagerScriptContextWrapper filterableLayoutManager){
            return filterableLayoutManager.getSpanCount();
        }

        @Script.METHOD
        public static void setSpanSize(final FilterableLayoutManagerScriptContextWrapper filterableLayoutManager, final String functionName) {
            filterableLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The script receives the model position, not the adapter position, so its
                    // answer follows the underlying item after filtering.
                    Object result = filterableLayoutManager.callScript(functionName, filterableLayoutManager.getModelPositionAt(position));
                    if(result instanceof Integer){
                       // Clamped so a span size never exceeds the span count. For example, with 3
                       // spans a script result of 5 becomes 3. Zero and negative values pass
                       // through unchanged.
                       return Math.min((int)result, filterableLayoutManager.getSpanCount());
                    } else {
                        // Any non-Integer result, including null from a failed call, falls back to
                        // one span.
                        return 1;
                    }
                }
            });
        }

        //endregion Public methods
    }

    //endregion Inner classes
}
