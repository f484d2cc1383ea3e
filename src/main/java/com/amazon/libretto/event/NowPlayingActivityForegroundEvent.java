package com.amazon.libretto.event;

/**
 * Reports whether the now playing activity is in the foreground.
 */
public class NowPlayingActivityForegroundEvent {
    private final boolean mInForeground;

    /**
     * True when the activity has come to the foreground.
     */
    public NowPlayingActivityForegroundEvent(boolean inForeground) {
        mInForeground = inForeground;
    }
}
