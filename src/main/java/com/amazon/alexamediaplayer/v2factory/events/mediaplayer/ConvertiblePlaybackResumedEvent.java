package com.amazon.alexamediaplayer.v2factory.events.mediaplayer;

/**
 * Conversion of the MediaPlayer PlaybackResumed event.
 */
public class ConvertiblePlaybackResumedEvent extends ConvertibleEmptyMediaPlayerEvent {

    public ConvertiblePlaybackResumedEvent() {
        // This string becomes the event name and must stay exact.
        super("PlaybackResumed");
    }
}
