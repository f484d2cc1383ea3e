/*
 * Adds compound-button support to the button proto. A script wrapper exposes the checked state.
 * Template properties cover checked, the button tint list and mode, the button drawable and a
 * checked-changed action. A listener turns check changes into CheckedChanged view events. init
 * reads the properties from the template, and bind applies them to a CompoundButton between
 * ViewEvent.block and unblock, so values set during binding don't raise events.
 */
package com.amazon.gloria.proto;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CompoundButton;

import com.amazon.gloria.Script;
import com.amazon.gloria.ViewEvent;
import com.amazon.gloria.ViewFactory;
import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.property.AndroidIntent;
import com.amazon.gloria.property.AndroidIntentProperty;
import com.amazon.gloria.property.BooleanProperty;
import com.amazon.gloria.property.ColorStateListProperty;
import com.amazon.gloria.property.DrawableProperty;
import com.amazon.gloria.property.MappedProperty;
import com.amazon.gloria.resources.Ids;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Compound button proto
 */
public abstract class ProtoCompoundButton extends ProtoButton {
	
	public static final String PROPERTY_ON_CHECKED_CHANGED = "onCheckedChanged";
	
	/**
	 * Scripts reach the checked state of a CompoundButton through this wrapper's getter and
	 * setter, along with the text-view members it inherits.
	 */
	@Script.Wrapper(CompoundButton.class)
	public static class CompoundButtonWrapper extends ProtoTextView.TextViewWrapper {
		
		@Script.GET("checked")
		public static boolean getChecked(CompoundButton b) {
			return b.isChecked();
		}
		
		@Script.SET("checked")
		public static void setChecked(CompoundButton b, boolean checked) {
			b.setChecked(checked);
		}

	}
	
	public static final String EVENT_CHECKED_CHANGED = "CheckedChanged";
	
	private BooleanProperty mChecked;
	private ColorStateListProperty mButtonTintList;
	private MappedProperty<PorterDuff.Mode> mButtonTintMode;
	private DrawableProperty mButtonDrawable;
	private AndroidIntentProperty mCheckedChanged;
	
	private static class OnCheckedChangedListener implements CompoundButton.OnCheckedChangeListener {
		
		/**
		 * The intent resolved from the template, attached as data to every event this listener
		 * sends.
		 */
		private final Object mData;
		
		public OnCheckedChangedListener(Object data) {
			mData = data;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The new checked state travels as the event extra.
			ViewEvent.obtain(buttonView, EVENT_CHECKED_CHANGED).setData(mData).setExtra(isChecked).send();
		}
		
	}
	
	public ProtoCompoundButton(JSONObject json, Ids ids, IAttributes a) {
		super(json, ids, a);
	}

	@Override
    public void init(Context context, DisplayMetrics metrics) throws JSONException {
	    super.init(context, metrics);
	    mChecked = BooleanProperty.create(mTemplate, "checked");
	    mButtonTintList = ColorStateListProperty.create(mTemplate, "buttonTintList");
	    mButtonTintMode = MappedProperty.create(mTemplate, "buttonTintMode", ProtoConstants.sTintMode);
	    mButtonDrawable = DrawableProperty.create(mTemplate, "button");
	    mCheckedChanged = AndroidIntentProperty.create(mTemplate, PROPERTY_ON_CHECKED_CHANGED);
    }

	@SuppressWarnings("unchecked")
	@Override
	public void bind(View v, JSONObject json, ViewFactory.Listener l) throws JSONException {
		super.bind(v, json, l);
		
		if (!(v instanceof CompoundButton)) {
			return;
		}
		
		CompoundButton b = (CompoundButton) v;

		/*
		 * Block events to prevent firing, e.g. when the checked state is set.
		 */
		Object token = ViewEvent.block(v);
		
		if (ready(mButtonTintList, json)) {
			b.setButtonTintList(mButtonTintList.get(json, mAttributes));
		}
		
		if (ready(mButtonTintMode, json)) {
			b.setButtonTintMode(mButtonTintMode.get(json, mAttributes));
		}

		if (ready(mChecked, json)) {
			b.setChecked(mChecked.get(json, mAttributes));
		}
		
		if (ready(mCheckedChanged, json)) {
			AndroidIntent intent = mCheckedChanged.get(json, mAttributes);
			// An EventListener receives the change through ViewEvent. Any other non-null listener
			// gets the intent together with the property key through onBind. With a null listener,
			// nothing is attached.
			if (l instanceof ViewFactory.EventListener) {
				// A fresh listener carrying the intent resolved for this data replaces any earlier
				// one each time the view is bound.
				b.setOnCheckedChangeListener(new OnCheckedChangedListener(intent));
			} else if (l != null) {
				l.onBind(v, mCheckedChanged.getKey(), intent);
			}
		}
		
		if (ready(mButtonDrawable, json)) {
			// The drawable is built with the view's own context.
			b.setButtonDrawable(mButtonDrawable.get(json, mAttributes).toDrawable(v.getContext()));
		}
		
		ViewEvent.unblock(v, token);
	}
	
}
