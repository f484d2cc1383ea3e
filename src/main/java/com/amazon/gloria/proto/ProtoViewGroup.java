/*
 * Turns a JSON "children" array into child ProtoViews and passes each phase of the view pipeline
 * down to them in list order. The constructor parses the children. init creates the clip
 * properties from mTemplate and initializes every child. bind applies the clip settings to the
 * real ViewGroup and then binds each child view. Children sit in mProtoViewList in their JSON
 * order, minus any for which create returns null, and createChildrenFromProto adds built views in
 * that same order, which positional binding relies on.
 */
package com.amazon.gloria.proto;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.gloria.Script;
import com.amazon.gloria.ViewFactory;
import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.property.BooleanProperty;
import com.amazon.gloria.resources.Ids;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ProtoViewGroup extends ProtoView {
	public static final Class<? extends View> VIEW_CLASS = ViewGroup.class;
	public static final String TYPE = "ViewGroup";

	/**
	 * Ordered child prototypes; index i here matches child index i of a group filled by
	 * createChildrenFromProto.
	 */
	protected final ArrayList<ProtoView> mProtoViewList = new ArrayList<ProtoView>(); 
	private BooleanProperty mClipToPadding;
	private BooleanProperty mClipChildren;
	
	public ProtoViewGroup(JSONObject protoObject, Ids ids, IAttributes attrs)
			throws JSONException {
		super(protoObject, ids, attrs);

		// Parse children.
		final JSONArray children = protoObject.optJSONArray("children");
		// A group with no "children" key keeps an empty list, so every later phase loops zero
		// times.
		if (children == null) {
			return;
		}
		int childrenCount = children.length();
		for(int i=0; i<childrenCount; i++) {
			final JSONObject protoViewObject = children.getJSONObject(i);
			final ProtoView childView = ProtoView.create(protoViewObject, ids, attrs);
			if (childView == null) {
				continue;
			}
			// Layout params are derived from the child's JSON only when hasLayoutResource() is
			// false.
			if (!hasLayoutResource()) {
				childView.setLayoutParams(makeLayoutParams(protoViewObject));
			}
			mProtoViewList.add(childView);
		}
	}

	/**
	 * Subclasses read one child's JSON entry and return the params for their own kind of group.
	 */
	public abstract ProtoLayoutParams makeLayoutParams(JSONObject protoViewObject);

	@Override
	public void scanExtras(JSONObject data, ViewFactory.ScanListener listener) {
		super.scanExtras(data, listener);
		// Visits this view's own extras first, then each child subtree depth-first in list order.
		int numProtoViews = mProtoViewList.size();
		for (int i=0; i<numProtoViews; i++) {
			final ProtoView protoView = mProtoViewList.get(i);
			protoView.scanExtras(data, listener);
		}
	}

	public void createChildrenFromProto(Context context, ViewGroup group) {
		int numProtoViews = mProtoViewList.size();
		for (int i=0; i<numProtoViews; i++) {
			final ProtoView protoView = mProtoViewList.get(i);
			group.addView(protoView.build(context));
		}
	}

	@Override
	public void init(Context context, DisplayMetrics metrics) throws JSONException {
		super.init(context, metrics);

		// Init properties.
		mClipToPadding = BooleanProperty.create(mTemplate, "clipToPadding");
		mClipChildren = BooleanProperty.create(mTemplate, "clipChildren");
		
		// Init ProtoView children.
		final int childrenCount = mProtoViewList.size();
		for(int i=0; i<childrenCount; i++) {
			final ProtoView childProtoView = mProtoViewList.get(i);
			childProtoView.init(context, metrics);
		}
	}

	@Override
	public void bind(View view, JSONObject state, ViewFactory.Listener bindingListener)
			throws JSONException {
		super.bind(view, state, bindingListener);
		// A view that is not a ViewGroup gets only the base bindings; clip flags and children are
		// skipped.
		if (!(view instanceof ViewGroup)) return;

		// Bind properties.
		final ViewGroup viewGroup = (ViewGroup) view;
		if (ready(mClipToPadding, state)) {
			viewGroup.setClipToPadding(mClipToPadding.get(state, mAttributes));
		}
		if (ready(mClipChildren, state))  {
			viewGroup.setClipChildren(mClipChildren.get(state, mAttributes));
		}

        // With a layout resource, children are found by id; otherwise by position.
		final int childrenCount = mProtoViewList.size();
		for(int i=0; i<childrenCount; i++) {
			final ProtoView childProtoView = mProtoViewList.get(i);
			if (mLayoutResId != 0) {
				final View childView = view.findViewById(childProtoView.mId);
				// A child whose id is absent from the inflated tree is skipped instead of failing
				// the whole bind.
				if (childView != null) {
					childProtoView.bind(childView, state, bindingListener);
				}
			} else {
				// Depends on the group's child order matching mProtoViewList, as it does for views
				// added by createChildrenFromProto.
				childProtoView.bind(viewGroup.getChildAt(i), state, bindingListener);
			}
		}
	}
	
	/**
	 * Gives scripts child count and indexed child access on ViewGroup instances.
	 */
	@Script.Wrapper(ViewGroup.class)
	public static class ViewGroupWrapper extends ViewWrapper {
		@Script.METHOD
		public static int getChildCount(ViewGroup viewGroup) {
			return viewGroup.getChildCount();
		}

		@Script.METHOD
		public static View getChildAt(ViewGroup viewGroup, int index) {
			return viewGroup.getChildAt(index);
		}
	}
}
