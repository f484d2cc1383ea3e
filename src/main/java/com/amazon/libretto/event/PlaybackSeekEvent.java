package com.amazon.libretto.event;

/**
 * Asks the player to seek to a position, in milliseconds.
 */
public class PlaybackSeekEvent {
    private final long mSeekTo;

    /**
     * Target in milliseconds, so 30000 seeks to half a minute.
     */
    public PlaybackSeekEvent(long seekTo) {
        mSeekTo = seekTo;
    }

    public long getSeekTo() {
        return mSeekTo;
    }
}
