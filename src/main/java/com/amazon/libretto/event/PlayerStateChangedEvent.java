package com.amazon.libretto.event;

import android.support.v4.media.session.PlaybackStateCompat;

/**
 * Carries the player's playback state; its state code is a PlaybackStateCompat STATE_* value.
 */
public class PlayerStateChangedEvent {
    private final PlaybackStateCompat mPlaybackState;

    public PlayerStateChangedEvent(PlaybackStateCompat playbackState) {
        mPlaybackState = playbackState;
    }

    /**
     * The state code is read on each call; a null playback state makes this throw.
     */
    public int getPlayerState() {
        return mPlaybackState.getState();
    }
}
