package com.amazon.alexamediaplayer.v2factory.events.playbackcontroller;

import amazon.speech.model.playbackcontroller.PauseCommandIssuedEvent;

import com.amazon.alexamediaplayer.api.events.playbackcontroller.PlaybackControllerEvent;
import com.amazon.alexamediaplayer.v2factory.events.ConvertibleEvent;

/**
 * Converts the pause button event of the player into the PlaybackController PauseCommandIssued event.
 */
public class ConvertiblePauseCommandEvent implements ConvertibleEvent<PlaybackControllerEvent, PauseCommandIssuedEvent> {

    @Override
    public PauseCommandIssuedEvent convert(PlaybackControllerEvent event) {
        // The incoming event is not read; each call returns a new PauseCommandIssued event with no
        // content.
        return new PauseCommandIssuedEvent();
    }
}
