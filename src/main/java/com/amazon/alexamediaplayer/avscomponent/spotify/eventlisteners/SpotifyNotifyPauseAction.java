package com.amazon.alexamediaplayer.avscomponent.spotify.eventlisteners;

/**
 * What this device does when Spotify tells it to stop playing.
 */
public interface SpotifyNotifyPauseAction {
    /**
     * @param force true to pause at once even when a pause is to be deferred
     */
    void performPause(boolean force);

    void setStopPlayerAfterLastTrack(boolean stop);

    /**
     * Deferral affects only unforced pauses. performPause(true) pauses at once regardless.
     */
    void setDeferPause(boolean deferPause);
}
