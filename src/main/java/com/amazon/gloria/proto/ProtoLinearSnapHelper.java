/*
 * Supplies the "LinearSnapHelper" type for templates. inflate returns a new LinearSnapHelper on
 * each call and reads no template properties.
 */
package com.amazon.gloria.proto;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.SnapHelper;

import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.resources.Ids;

import org.json.JSONObject;

public class ProtoLinearSnapHelper extends ProtoSnapHelper {

    private static final boolean DEBUG = false;

    public static final String TYPE = "LinearSnapHelper";
    public static final Class<? extends SnapHelper> VIEW_CLASS =
            LinearSnapHelper.class;

    public ProtoLinearSnapHelper(
            final JSONObject template,
            final Ids ids,
            final IAttributes attributes) {
        super(template, ids, attributes);
    }

    @Override
    public SnapHelper inflate() {
        return new LinearSnapHelper();
    }
}
