package com.amazon.alexamediaplayer.api.communicator;

import com.amazon.alexamediaplayer.api.playback.PlaybackState;

/**
 * Reports the playback state of a player whenever it changes.
 *
 * @param <TState> the playback state
 */
public interface IPlaybackStateChangedCommunicator<TState extends PlaybackState> {

    /**
     * Takes the state after the change; events travel separately through sendEvent.
     */
    void onPlaybackStateChanged(TState state);
}
