/*
 * Integer constants naming the zoom levels that the zoom calculators take and return.
 */
package com.amazon.libretto.common;

public class ZoomLevel {
    public static final int NO_ZOOM = 0;
    public static final int MINIMUM = 1;
    public static final int MAXIMUM = 2;
}
