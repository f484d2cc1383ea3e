/*
 * Cycles through three fixed 16:9 sizes that ignore the viewport, advancing the zoom level by the
 * touch count modulo three.
 */
package com.amazon.libretto.controllers;

import com.amazon.libretto.common.ZoomLevel;

/**
 * This Implements a basic round robin zoom level calculator.
 */
public class RoundZoomLevelCalculator implements ZoomLevelCalculator {
    private static final int TOTAL_ZOOM_LEVELS = 3;
    private Dimensions noZoom = new Dimensions(416, 234);
    private Dimensions minZoom = new Dimensions(480, 270);
    private Dimensions maxZoom = new Dimensions(853, 480);

    @Override
    public void setViewportSize(int width, int height) {
        // Not needed
    }

    @Override
    public int calculateZoomLevel(int currentZoomLevel, int touchCounter) {
        // Java's % keeps the sign of a negative touch count, so adding TOTAL_ZOOM_LEVELS keeps the
        // result in 0..2. For example, level 2 with -1 touches gives (2 - 1 + 3) % 3 = 1.
        return (currentZoomLevel + touchCounter % TOTAL_ZOOM_LEVELS + TOTAL_ZOOM_LEVELS) % TOTAL_ZOOM_LEVELS;
    }

    @Override
    public Dimensions getDimensions(int zoomLevel) {
        switch (zoomLevel) {
            case ZoomLevel.NO_ZOOM:
                return noZoom;
            case ZoomLevel.MINIMUM:
                return minZoom;
            default:
                return maxZoom;
        }
    }
}
