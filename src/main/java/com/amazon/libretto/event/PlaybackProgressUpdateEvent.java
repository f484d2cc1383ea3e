/*
 * Immutable: the position is fixed at construction and only read afterward, with no range check.
 */
package com.amazon.libretto.event;

/**
 * Carries the playback position, in milliseconds.
 */
public class PlaybackProgressUpdateEvent {
    private final long mPlaybackProgress;

    public PlaybackProgressUpdateEvent(long playbackProgress) {
        mPlaybackProgress = playbackProgress;
    }

    public long getPlaybackProgress() {
        return mPlaybackProgress;
    }
}
