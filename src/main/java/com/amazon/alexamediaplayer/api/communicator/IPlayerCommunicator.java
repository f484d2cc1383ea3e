package com.amazon.alexamediaplayer.api.communicator;

import com.amazon.alexamediaplayer.api.events.IEvent;
import com.amazon.alexamediaplayer.api.playback.PlaybackState;

/**
 * Sends the events of a player, each with the playback state it happened in.
 *
 * @param <TEvent> the events
 * @param <TState> the playback state
 */
public interface IPlayerCommunicator<TEvent extends IEvent, TState extends PlaybackState> {

    /**
     * The state goes with the event so the receiver knows where playback stood when the event
     * happened.
     */
    void sendEvent(TEvent event, TState state);
}
