/*
 * Gives the MediaPlayer PlaybackStutterStarted event with an empty payload, through the shared
 * empty-event converter.
 */
package com.amazon.alexamediaplayer.v2factory.events.mediaplayer;

/**
 * Conversion of the MediaPlayer PlaybackStutterStarted event.
 */
public class ConvertiblePlaybackStutterStartedEvent extends ConvertibleEmptyMediaPlayerEvent {

    public ConvertiblePlaybackStutterStartedEvent() {
        super("PlaybackStutterStarted");
    }
}
