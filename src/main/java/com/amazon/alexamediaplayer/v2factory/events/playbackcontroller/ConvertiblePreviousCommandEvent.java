package com.amazon.alexamediaplayer.v2factory.events.playbackcontroller;

import amazon.speech.model.playbackcontroller.PreviousCommandIssuedEvent;

import com.amazon.alexamediaplayer.api.events.playbackcontroller.PlaybackControllerEvent;
import com.amazon.alexamediaplayer.v2factory.events.ConvertibleEvent;

/**
 * Converts the previous button event of the player into the PlaybackController PreviousCommandIssued event.
 */
public class ConvertiblePreviousCommandEvent implements ConvertibleEvent<PlaybackControllerEvent, PreviousCommandIssuedEvent> {

    @Override
    public PreviousCommandIssuedEvent convert(PlaybackControllerEvent event) {
        // Nothing from the incoming event is used; a fresh PreviousCommandIssued event is built on
        // every call.
        return new PreviousCommandIssuedEvent();
    }
}
