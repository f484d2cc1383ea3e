package com.amazon.libretto.controllers;

/**
 * Works out the video zoom levels and the surface size each level takes on a viewport.
 */
public interface ZoomLevelCalculator {

    /**
     * A surface size in pixels.
     */
    class Dimensions {
        public final int width;
        public final int height;

        public Dimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * The sizes from getDimensions are for the viewport last set here.
     */
    void setViewportSize(int width, int height);

    /**
     * The level reached from currentZoomLevel after touchCounter steps.
     */
    int calculateZoomLevel(int currentZoomLevel, int touchCounter);

    Dimensions getDimensions(int zoomLevel);
}
