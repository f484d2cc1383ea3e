package com.amazon.alexamediaplayer.v2factory.events.playbackcontroller;

import amazon.speech.model.playbackcontroller.PlayCommandIssuedEvent;

import com.amazon.alexamediaplayer.api.events.playbackcontroller.PlaybackControllerEvent;
import com.amazon.alexamediaplayer.v2factory.events.ConvertibleEvent;

/**
 * Converts the play button event of the player into the PlaybackController PlayCommandIssued event.
 */
public class ConvertiblePlayCommandEvent implements ConvertibleEvent<PlaybackControllerEvent, PlayCommandIssuedEvent> {

    @Override
    public PlayCommandIssuedEvent convert(PlaybackControllerEvent event) {
        // The player event is ignored, because the PlayCommandIssued event carries no fields of
        // its own.
        return new PlayCommandIssuedEvent();
    }
}
