package com.amazon.alexamediaplayer.runtime.guidata;

import android.os.Bundle;

/**
 * A wrapper for APL payload data to extend IGUIData, so the payload for APL Render
 * Directives can be shipped like any other GUI data.
 */
public class APLGUIData implements IGUIData {

    private Bundle bundle;
    private String directiveName;

    public APLGUIData(String directiveName, Bundle bundle) {
        this.bundle = bundle;
        this.directiveName = directiveName;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public String getDirectiveName() {
        return directiveName;
    }
}
