package com.amazon.gloria;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;

/**
 * A template ready for instantiation: create builds a view tree, bind applies data to it.
 */
public abstract class ViewTemplate {

    public abstract void scanExtras(JSONObject data, ViewFactory.ScanListener listener);

    public abstract View create(Context context, ViewFactory.Listener bindingListener);

    /**
     * create takes no data, so values reach a view only through bind.
     */
    public abstract void bind(View view, JSONObject data, ViewFactory.Listener bindingListener);
}
