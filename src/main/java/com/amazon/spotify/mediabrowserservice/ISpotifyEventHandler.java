package com.amazon.spotify.mediabrowserservice;

import com.amazon.alexaclientsdk.acsdkaliasmanagerinterfaces.Event;
import com.amazon.alexaclientsdk.acssdkexternalmediaplayerinterfaces.AdapterState;

/**
 * An object which is listening for Spotify lifecycle change events.
 */
public interface ISpotifyEventHandler {

    /**
     * Handles a Spotify lifecycle event.
     *
     * @param namespace the namespace, which defines the scope
     * @param event the event, which describes the type of event
     * @param adapterState the adapter state
     * @return returns true if event has been handled; false if it has been ignored
     */
    boolean handleSpotifyEvent(
            final String namespace,
            final Event event,
            final AdapterState adapterState
    );
}
