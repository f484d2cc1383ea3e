/*
 * Builds TextClock widgets for a template: it inflates the prototype's layout when one is set, and
 * otherwise constructs the widget in code with the style resource. It declares no properties of
 * its own. Both init and bind only call ProtoTextView's versions, so a TextClock is configured
 * exactly like a text view.
 */
package com.amazon.gloria.proto;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextClock;

import com.amazon.gloria.ViewFactory;
import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.resources.Ids;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A prototype for a text clock.
 */
public class ProtoTextClock extends ProtoTextView {
    /**
     * The view class.
     */
    public static final Class<? extends View> VIEW_CLASS = TextClock.class;

    /**
     * The Gloria type name.
     */
    public static final String TYPE = "TextClock";

    public ProtoTextClock(final JSONObject view, final Ids ids, final IAttributes attributes)
            throws JSONException {
        super(view, ids, attributes);
    }

    @Override
    public void init(final Context context, final DisplayMetrics metrics) throws JSONException {
        super.init(context, metrics);
    }

    @Override
    public TextClock inflate(final Context context) {
        // A non-zero layout id wins, and the layout's root must be a TextClock, or the cast throws
        // ClassCastException.
        if (mLayoutResId != 0) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            final ViewGroup parent = ensureDummyParent(context);
            return (TextClock) inflater.inflate(mLayoutResId, parent, false);
        } else {
            // A defStyleAttr of 0 means that defaults come only from mStyleResId and not from a
            // theme attribute.
            return new TextClock(context, null, 0, mStyleResId);
        }
    }

    @Override
    public void bind(final View view, final JSONObject data, final ViewFactory.Listener listener)
            throws JSONException {
        // No clock-specific data is bound here; all binding is inherited from the text view
        // behaviour.
        super.bind(view, data, listener);
    }
}
