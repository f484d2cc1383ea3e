package com.amazon.alexamediaplayer.api.communicator;

import com.amazon.alexamediaplayer.api.Header;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlayerEvent;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlayerPlaybackState;

/**
 * Communicator of the AudioPlayer interface: its events, its device context and raw events.
 */
public interface IAudioPlayerCommunicator extends IPlayerCommunicator<AudioPlayerEvent, AudioPlayerPlaybackState>,
        IPlaybackStateChangedCommunicator<AudioPlayerPlaybackState> {

    /**
     * Sends an event already in its wire form.
     */
    void syncSendEvent(String eventId, String namespace, String name, String payload, int numRetries);

    /**
     * Sends an event already in its wire form, under the given header.
     */
    void syncSendEvent(Header header, String payload, int numRetries);

    /**
     * @return how often an event of that name is retried
     */
    int getNumRetries(String eventName);

    /**
     * The payload is already in wire form, as with syncSendEvent. initialize clears whatever
     * earlier runs added.
     */
    void addDeviceContext(String namespace, String name, String payload);

    /**
     * Clears the device context left by an earlier run.
     */
    void initialize();
}
