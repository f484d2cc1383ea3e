package com.amazon.libretto.event;

/**
 * Reports whether the user is scrolling the lyrics.
 */
public class LyricsScrollEvent {
    private final boolean mScrolling;

    /**
     * True while the user is scrolling the lyrics.
     */
    public LyricsScrollEvent(boolean scrolling) {
        mScrolling = scrolling;
    }

    public boolean isScrolling() {
        return mScrolling;
    }
}
