package com.amazon.libretto.event;

import android.view.SurfaceHolder;

/**
 * Carries the surface video should be drawn on, or null when there is none.
 */
public class SurfaceEvent {
    private final SurfaceHolder mSurface;

    /**
     * Null means there is no surface for video to draw on.
     */
    public SurfaceEvent(SurfaceHolder surface) {
        mSurface = surface;
    }

    public SurfaceHolder getSurface() {
        return mSurface;
    }
}
