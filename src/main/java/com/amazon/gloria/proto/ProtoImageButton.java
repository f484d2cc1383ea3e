/*
 * Creates ImageButton views, reusing ProtoImageView's template parsing and binding; only the way
 * the view is constructed differs.
 */
package com.amazon.gloria.proto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.resources.Ids;

import org.json.JSONObject;

public class ProtoImageButton extends ProtoImageView {

    public static final Class<? extends View> VIEW_CLASS = ImageButton.class;

    /**
     * Taken from the class, so TYPE is "ImageButton".
     */
    public static final String TYPE = VIEW_CLASS.getSimpleName();

    public ProtoImageButton(JSONObject template, Ids ids, IAttributes attributes) {
        super(template, ids, attributes);
    }

    @Override
    public ImageButton inflate(Context context) {
        ImageButton imageButton;
        // A layout resource takes precedence; otherwise mStyleResId is passed as both style
        // arguments of the four-argument constructor.
        if (mLayoutResId != 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            ViewGroup dummy = ensureDummyParent(context);
            imageButton = (ImageButton) inflater.inflate(mLayoutResId, dummy, false);

        } else {
            imageButton = new ImageButton(context, null, mStyleResId, mStyleResId);
        }
        return imageButton;
    }

}
