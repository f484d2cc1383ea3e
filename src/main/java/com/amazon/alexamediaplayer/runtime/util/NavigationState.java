/*
 * Builds a key-value device context describing the navigation type and zoom state. The constructor
 * fixes the values, and toDeviceContext writes them as string properties into one context object
 * owned by the instance, then returns that same object.
 */
package com.amazon.alexamediaplayer.runtime.util;

import amazon.speech.model.KeyValueDeviceContext;

public class NavigationState {
    public static final String NAMESPACE = "NavigationManager";
    public static final String NAME = "NavigationState";
    public static final String NAVIGATION_TYPE_KEY = "navigationType";
    static final String ZOOM_SUPPORTED_KEY = "isZoomSupported";
    static final String MINIMUM_ZOOM_LEVEL = "minimumZoomLevel";
    static final String MAXIMUM_ZOOM_LEVEL = "maximumZoomLevel";
    static final String CURRENT_ZOOM_LEVEL = "currentZoomLevel";

    public enum  NavigationType {
        GO_BACK,
        NONE
    }

    private final NavigationType mNavigationType;
    private final boolean mZoomSupported;
    private final int mCurrentZoomLevel;
    /**
     * Created once per instance; each toDeviceContext call adds properties to this same object
     * rather than building a new one.
     */
    private final KeyValueDeviceContext mDeviceContext = new KeyValueDeviceContext(NAMESPACE, NAME);

    public NavigationState(NavigationType navigationType, boolean zoomSupported, int currentZoomLevel) {
        mNavigationType = navigationType;
        mZoomSupported = zoomSupported;
        mCurrentZoomLevel = currentZoomLevel;
    }

    public KeyValueDeviceContext toDeviceContext() {
        // A null navigation type omits the navigationType key, while the zoom keys are always
        // written.
        if (mNavigationType != null) {
            mDeviceContext.addProperty(NAVIGATION_TYPE_KEY, mNavigationType.name());
        }

        // Every value is written as a string; for example, true becomes "true" and a zoom level of
        // 2 becomes "2".
        mDeviceContext.addProperty(ZOOM_SUPPORTED_KEY, Boolean.toString(mZoomSupported));
        // The reported range is fixed at 1 to 2 whatever the constructor received, and the current
        // level is written as given without comparing it to that range.
        mDeviceContext.addProperty(MINIMUM_ZOOM_LEVEL, Integer.toString(1));
        mDeviceContext.addProperty(MAXIMUM_ZOOM_LEVEL, Integer.toString(2));
        mDeviceContext.addProperty(CURRENT_ZOOM_LEVEL, Integer.toString(mCurrentZoomLevel));
        return mDeviceContext;
    }
}
