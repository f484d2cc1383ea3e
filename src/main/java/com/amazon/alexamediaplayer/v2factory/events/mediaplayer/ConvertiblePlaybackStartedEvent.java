package com.amazon.alexamediaplayer.v2factory.events.mediaplayer;

/**
 * Conversion of the MediaPlayer PlaybackStarted event.
 */
public class ConvertiblePlaybackStartedEvent extends ConvertibleEmptyMediaPlayerEvent {

    public ConvertiblePlaybackStartedEvent() {
        // The outgoing event name; its exact spelling matters.
        super("PlaybackStarted");
    }
}
