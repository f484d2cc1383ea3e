package com.amazon.alexamediaplayer.api.communicator;

import com.amazon.alexamediaplayer.api.events.playerinfo.GetPlayerInfoEvent;

/**
 * Asks for the player info (now playing card) of an audio item.
 */
public interface IGetPlayerInfoEventCommunicator {

    /**
     * Sends one request for the player info of the audio item the event names.
     */
    void sendEvent(GetPlayerInfoEvent event);
}
