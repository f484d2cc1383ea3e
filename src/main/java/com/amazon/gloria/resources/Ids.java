/*
 * Maps names used by scripts to Android view, layout, style and transition IDs, and to registered
 * prototype constructors. Views, layout managers and snap helpers each have their own
 * ProtoClassMap. The add methods fill these maps and the opt methods read them. Layout IDs are
 * resolved lazily: the first optLayoutId for a name reads its reference from globals and parses
 * the layout once through LayoutParser, which records the type of every view ID inside it so that
 * optIdType can answer later. Tags that match no known ID get sequential dynamic IDs, which
 * saveInstanceState and restoreInstanceState carry across a Bundle.
 */
package com.amazon.gloria.resources;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.property.Evaluate;
import com.amazon.gloria.proto.CompositeProto;
import com.amazon.gloria.proto.ProtoLinearLayoutManager;
import com.amazon.gloria.proto.ProtoSnapHelper;
import com.amazon.gloria.proto.ProtoView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Ids {
    /**
     * Bundle keys for the dynamic ID map and its counter; saveInstanceState and
     * restoreInstanceState must use the same pair.
     */
    private static final String VIEW_FACTORY_IDS_COUNT_KEY = "ViewFactory.ids.count";
    private static final String VIEW_FACTORY_IDS_VALUES_KEY = "ViewFactory.ids.values";

    private final Map<String, Integer> mStyleMap = new HashMap<>();
    private final Map<String, Integer> mLayoutNameToId = new HashMap<>(); // <layout_type, layout_ref>
    private final Map<String, Integer> mTransitionMap = new HashMap<>();
    /**
     * Root view type for each layout ID, written by putLayout and testInflateLayout and read by
     * optLayoutType.
     */
    private final SparseArray<String> mLayoutIdToType = new SparseArray<>();// id-layout_type
    private final Map<String, Integer> mViewNameToId = new HashMap<>(); // <id_type, id_ref>
    /**
     * Element type for each view ID, filled by putId and by LayoutParser while a layout is parsed;
     * optIdType reads it.
     */
    private final SparseArray<String> mViewIdToType = new SparseArray<>();// id-id_type

    private final ProtoClassMap<ProtoView, View> mProtoResourceMap;
    private final ProtoClassMap<ProtoLinearLayoutManager, RecyclerView.LayoutManager> mProtoManagerMap;
    private final Map<String, CompositeProto> mCompositeMap;
    private final ProtoClassMap<ProtoSnapHelper, SnapHelper> mProtoSnapHelperMap;

    /**
     * Not final because restoreInstanceState replaces the whole map.
     */
    private HashMap<String, Integer> mDynamicNameToId;
    /**
     * Last dynamic ID handed out. It starts at 0, so the first dynamic ID is 1; after tags "a" and
     * "b" are created it is 2.
     */
    private int mIdCount;

    /**
     * Held weakly so Ids does not keep the Context alive; once the Context is cleared, layout
     * parsing is skipped.
     */
    private final WeakReference<Context> mContextRef;

    public Ids(Context context) {
        // The prefixes let a bare name such as "TextView" resolve to android.widget.TextView when
        // no class was registered under that name.
        mProtoResourceMap = new ProtoClassMap<>(ProtoView.class, View.class, "android.view.", "android.widget.");
        mProtoManagerMap = new ProtoClassMap<>(ProtoLinearLayoutManager.class, RecyclerView.LayoutManager.class,
                "androidx.recyclerview.widget.");
        mCompositeMap = new HashMap<>();
        mDynamicNameToId = new HashMap<>();
        mProtoSnapHelperMap = new ProtoClassMap<>(ProtoSnapHelper.class, SnapHelper.class,
                "androidx.recyclerview.widget.");
        mContextRef = new WeakReference<>(context);
    }

    public Ids addProto(String name, Class<? extends ProtoView> protoClass, Class<? extends View> objectClass) {
        mProtoResourceMap.put(name, protoClass, objectClass);
        return this;
    }

    public Ids addManager(String name, Class<? extends ProtoLinearLayoutManager> protoClass, Class<? extends RecyclerView.LayoutManager> objectClass) {
        mProtoManagerMap.put(name, protoClass, objectClass);
        return this;
    }

    public Ids addComposite(String name, JSONObject merge) {
        // A null merge stores a null value, so optComposite returns null for that name, just as
        // for a name that was never added.
        mCompositeMap.put(name, merge != null ? new CompositeProto(merge) : null);
        return this;
    }

    public Ids addSnapHelper(String name, Class<? extends ProtoSnapHelper> protoClass, Class<? extends SnapHelper> objectClass) {
        mProtoSnapHelperMap.put(name, protoClass, objectClass);
        return this;
    }

    public Constructor<? extends ProtoView> optProto(String name) {
        return mProtoResourceMap.opt(name);
    }

    public Constructor<? extends ProtoLinearLayoutManager> optManager(String name) {
        return mProtoManagerMap.opt(name);
    }

    public CompositeProto optComposite(String name) {
        return mCompositeMap.get(name);
    }

    public Constructor<?> optSnapHelper(String name) {
        return mProtoSnapHelperMap.opt(name);
    }

    @Deprecated
    public Ids putLayout(String name, int id, String type) {
        mLayoutNameToId.put(name, id);
        mLayoutIdToType.put(id, type);
        return this;
    }

    public String optLayoutType(String name, IAttributes globals) {
        final int layoutId = optLayoutId(name, globals);
        // The 0 check catches layouts that were not found. A layout that was parsed but had no
        // root start tag also yields null, because its stored type is null.
        return layoutId == 0 ? null : mLayoutIdToType.get(layoutId);
    }

    public int optLayoutId(String type, IAttributes globals) {
        final Integer layoutId = mLayoutNameToId.get(type);
        // A cached 0 is returned from the map as well, so once a name misses, globals are not
        // checked again for it.
        return layoutId != null ? layoutId : testInflateLayout(type, globals);
    }

    /**
     * Reads the layout reference from globals and caches it under the name. With a live Context it
     * parses the layout; otherwise it caches 0, and that miss then sticks for this name.
     */
    private int testInflateLayout(String type, IAttributes globals) {
        final Object layout = globals.get(type);
        if (layout instanceof Integer) {
            final Context context = mContextRef.get();
            if (context != null) {
                final int layoutId = (Integer)layout;
                mLayoutNameToId.put(type, layoutId);
                // Parsing also records id→type for every view in the layout that has an ID, so
                // optIdType only knows IDs from layouts that have already been passed through
                // here.
                final String rootType = LayoutParser.parse(context, layoutId, mViewIdToType);
                mLayoutIdToType.put(layoutId, rootType);
                return layoutId;
            }
        }
        mLayoutNameToId.put(type, 0);
        return 0;
    }

    @Deprecated
    public Ids putId(String name, int id, String type) {
        mViewNameToId.put(name, id);
        mViewIdToType.put(id, type);
        return this;
    }

    /**
     * Resolves in four steps: cached script IDs, then Integer globals, then existing dynamic IDs,
     * then a new dynamic ID. An empty or null tag yields 0 and creates nothing.
     */
    public int getOrCreateId(String idTag, IAttributes globals) {
        if (TextUtils.isEmpty(idTag)) {
            return 0;
        }

        Integer id = mViewNameToId.get(idTag); // first check the local cached runtime ID's for this script
        if (id != null) {
            return id;
        }

        Object global = globals.get(idTag); // second: check if this is a global value
        if (global instanceof Integer) {
            // Caching the global lets later calls, and containsId, find it without querying
            // globals.
            mViewNameToId.put(idTag, (Integer) global);
            return (Integer) global;
        }

        id = mDynamicNameToId.get(idTag); // third: check if we have a dynamically re-used ID
        if (id != null) {
            return id;
        }
        // fourth: create a new dynamic ID
        mDynamicNameToId.put(idTag, ++mIdCount);
        return mIdCount;
    }

    /**
     * Uses the same lookup order as getOrCreateId, but never creates an ID and does not cache a
     * global hit.
     */
    public int optId(String idTag, IAttributes globals) {
        if (TextUtils.isEmpty(idTag)) {
            return 0;
        }

        Integer id = mViewNameToId.get(idTag); // first check the local cached runtime ID's for this script
        if (id != null) {
            return id;
        }

        Object global = globals.get(idTag); // second: check if this is a global value
        if (global instanceof Integer) {
            return (Integer) global;
        }

        id = mDynamicNameToId.get(idTag); // third: check if we have a dynamically re-used ID
        if (id != null) {
            return id;
        }

        return 0; // ID is either in another script or does not exist
    }

    public String optIdType(String name, IAttributes globals) {
        final int id = optId(name, globals);
        // Yields "" when the ID is 0 or when no type was recorded for it.
        return mViewIdToType.get(id, "");
    }

    public boolean containsId(String name) {
        // A global ID only counts here after getOrCreateId has cached it; optId alone does not add
        // it.
        return mViewNameToId.containsKey(name) || mDynamicNameToId.containsKey(name);
    }

    public void saveInstanceState(Bundle state) {
        state.putSerializable(VIEW_FACTORY_IDS_VALUES_KEY, mDynamicNameToId);
        state.putInt(VIEW_FACTORY_IDS_COUNT_KEY, mIdCount);
    }

    @SuppressWarnings("unchecked")
    public void restoreInstanceState(Bundle state) {
        // Replaces both the map and the counter, so new dynamic IDs continue after the restored
        // ones; with a saved count of 5, the next new tag gets 6.
        mDynamicNameToId = (HashMap<String, Integer>) state.getSerializable(VIEW_FACTORY_IDS_VALUES_KEY);
        mIdCount = state.getInt(VIEW_FACTORY_IDS_COUNT_KEY);
    }

    public int getStyle(String type, IAttributes globals) {
        Integer id = mStyleMap.get(type);
        if (id != null) {
            return id;
        }
        // Falls back to 0, and the 0 is cached too, so a name that cannot be resolved is not
        // evaluated again.
        id = Evaluate.asResourceId(type, globals, 0);
        mStyleMap.put(type, id);
        return id;
    }

    public int getTransition(String type, IAttributes globals) {
        Integer id = mTransitionMap.get(type);
        if (id != null) {
            return id;
        }
        // Same caching as getStyle: a miss is stored as 0 and returned from the map afterwards.
        id = Evaluate.asResourceId(type, globals, 0);
        mTransitionMap.put(type, id);
        return id;
    }

    @Deprecated
    public Ids putStyle(String type, int id) {
        mStyleMap.put(type, id);
        return this;
    }
}
