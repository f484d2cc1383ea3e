/*
 * Builds a ToggleImageButton from a JSON template, binds its checked and indeterminate states from
 * data, and exposes those states to scripts. init reads two boolean properties from the template,
 * and inflate creates the button with a style. bind applies each state after the base image-button
 * binding, so init must run before bind. The nested wrapper maps script reads and writes of
 * checked and indeterminate straight onto the button.
 */
package com.amazon.gloria.fluid.proto;

import amazon.fluid.widget.ToggleImageButton;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;

import com.amazon.gloria.Script;
import com.amazon.gloria.ViewFactory;
import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.fluid.R;
import com.amazon.gloria.property.BooleanProperty;
import com.amazon.gloria.proto.ProtoImageButton;
import com.amazon.gloria.proto.ProtoView;
import com.amazon.gloria.resources.Ids;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a new {@link amazon.fluid.widget.ToggleImageButton}.
 *
 * @hide
 */
public class ProtoToggleImageButton extends ProtoImageButton {

    public static final String TYPE = "ToggleImageButton";
    public static final Class<? extends ImageButton> VIEW_CLASS = ToggleImageButton.class;

    private BooleanProperty mChecked;
    private BooleanProperty mIsIndeterminate;

    public ProtoToggleImageButton(JSONObject template, Ids resources, IAttributes attributes) {
        super(template, resources, attributes);
    }

    @Override
    public void init(Context context, DisplayMetrics displayMetrics) throws JSONException {
        super.init(context, displayMetrics);
        // These two properties are what bind later evaluates against each data object.
        mChecked = BooleanProperty.create(mTemplate, "checked");
        mIsIndeterminate = BooleanProperty.create(mTemplate, "indeterminate");
    }

    @Override
    public ToggleImageButton inflate(Context context) {
        // The default style attribute applies only when no explicit style resource is set. With
        // mStyleResId 0 the button gets f_toggleImageButtonStyle as defStyleAttr; otherwise
        // defStyleAttr is 0 and mStyleResId alone styles it.
        int defaultResId = (mStyleResId == 0) ? R.attr.f_toggleImageButtonStyle : 0;
        return new ToggleImageButton(context, null, defaultResId, mStyleResId);
    }

    @Override
    public void bind(View view, JSONObject data, ViewFactory.Listener listener) throws JSONException {
        super.bind(view, data, listener);
        // Views of any other class get only the base image-button binding.
        if (!(view instanceof ToggleImageButton)) {
            return;
        }

        final ToggleImageButton button = (ToggleImageButton) view;

        // Each state is set only when ready returns true for its property and this data; otherwise
        // the button keeps its current state.
        if (ready(mChecked, data)) {
            button.setChecked(mChecked.get(data, mAttributes));
        }

        if (ready(mIsIndeterminate, data)) {
            button.setIndeterminate(mIsIndeterminate.get(data, mAttributes));
        }
    }

    /**
     * Helper class to expose unique functionality of the ProtoToggleImageButton class
     */
    @Script.Wrapper(ToggleImageButton.class)
    static public class ToggleImageButtonWrapper extends ProtoView.ViewWrapper {

        /** Returns button checked state
         * */
        @Script.GET("checked")
        public static boolean getChecked(ToggleImageButton view) {
            // Reads the button's current state, which bind or an earlier script write may have
            // set.
            return view.isChecked();
        }

        /** Sets button checked state
         * @param checked checked state*/
        @Script.SET("checked")
        public static void setChecked(ToggleImageButton view, boolean checked) {
            view.setChecked(checked);
        }

        /** Returns button indeterminate state
         * */
        @Script.GET("indeterminate")
        public static boolean getIndeterminate(ToggleImageButton view) {
            return view.isIndeterminate();
        }

        /** Sets button indeterminate state
         * @param indeterminate indeterminate state*/
        @Script.SET("indeterminate")
        public static void setIndeterminate(ToggleImageButton view, boolean indeterminate) {
            view.setIndeterminate(indeterminate);
        }
    }
}
