/*
 * Zoom calculator with two states. NO_ZOOM fits a 1.778 content box inside the viewport, and
 * MAXIMUM enlarges that box until it fills the viewport, overflowing on one axis. setViewportSize
 * must run before getDimensions, which returns null until then.
 */
package com.amazon.libretto.controllers;

import com.amazon.libretto.common.ZoomLevel;

public class RectangleZoomLevelCalculator implements ZoomLevelCalculator {

    private Dimensions noZoom;
    private Dimensions maxZoom;
    private float contentAspectRatio = 1.778F;
    private float screenAspectRatio;

    @Override
    public void setViewportSize(int width, int height) {
        screenAspectRatio = (float) width / height;
        // For 1024x768 (ratio 1.333), noZoom is 1024x576 and maxZoom is 1366x768. For 1920x800
        // (ratio 2.4), noZoom is 1422x800 and maxZoom is 1920x1080.
        if (screenAspectRatio < contentAspectRatio) {
            // e.g. 4:3
            noZoom = new Dimensions(width, Math.round(width / contentAspectRatio));
            maxZoom = new Dimensions(Math.round(height * contentAspectRatio), height);
        } else {
            // e.g. 16:9
            noZoom = new Dimensions(Math.round(height * contentAspectRatio), height);
            maxZoom = new Dimensions(width, Math.round(width / contentAspectRatio));
        }
    }

    @Override
    public int calculateZoomLevel(int currentZoomLevel, int touchCounter) {
        // An even number of touches cancels out. An odd number switches between NO_ZOOM and
        // MAXIMUM, and a current MINIMUM also goes to NO_ZOOM.
        if (touchCounter % 2 == 0) {
            return currentZoomLevel;
        } else {
            return currentZoomLevel == ZoomLevel.NO_ZOOM ? ZoomLevel.MAXIMUM : ZoomLevel.NO_ZOOM;
        }
    }

    @Override
    public Dimensions getDimensions(int zoomLevel) {
        switch (zoomLevel) {
            case ZoomLevel.NO_ZOOM:
                return noZoom;
            default:
                return maxZoom;
        }
    }
}
