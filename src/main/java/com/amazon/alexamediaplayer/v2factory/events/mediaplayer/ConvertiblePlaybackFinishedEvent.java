package com.amazon.alexamediaplayer.v2factory.events.mediaplayer;

/**
 * Conversion of the MediaPlayer PlaybackFinished event.
 */
public class ConvertiblePlaybackFinishedEvent extends ConvertibleEmptyMediaPlayerEvent {

    public ConvertiblePlaybackFinishedEvent() {
        // This string goes out as the event name, so its spelling matters.
        super("PlaybackFinished");
    }
}
