package com.amazon.libretto.event;

/**
 * Reports whether the now playing activity is visible.
 */
public class NowPlayingActivityVisibilityEvent {
    private final boolean mVisible;

    /**
     * True when the activity has become visible.
     */
    public NowPlayingActivityVisibilityEvent(boolean visible) {
        mVisible = visible;
    }

    public boolean isVisible() {
        return mVisible;
    }
}
