package com.amazon.alexamediaplayer.v2factory.events.mediaplayer;

/**
 * Conversion of the MediaPlayer PlaybackPaused event.
 */
public class ConvertiblePlaybackPausedEvent extends ConvertibleEmptyMediaPlayerEvent {

    public ConvertiblePlaybackPausedEvent() {
        // Sent as the event name, so keep this exact spelling.
        super("PlaybackPaused");
    }
}
