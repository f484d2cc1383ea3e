package com.amazon.alexamediaplayer.v2factory.events.playbackcontroller;

import amazon.speech.model.playbackcontroller.NextCommandIssuedEvent;

import com.amazon.alexamediaplayer.api.events.playbackcontroller.PlaybackControllerEvent;
import com.amazon.alexamediaplayer.v2factory.events.ConvertibleEvent;

/**
 * Converts the next button event of the player into the PlaybackController NextCommandIssued event.
 */
public class ConvertibleNextCommandEvent implements ConvertibleEvent<PlaybackControllerEvent, NextCommandIssuedEvent> {

    @Override
    public NextCommandIssuedEvent convert(PlaybackControllerEvent event) {
        // The player event holds nothing this event needs, so it is ignored and a new empty event
        // is returned.
        return new NextCommandIssuedEvent();
    }
}
