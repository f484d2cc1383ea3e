package com.amazon.alexamediaplayer.v2factory.events.mediaplayer;

/**
 * Conversion of the MediaPlayer PlaybackStopped event.
 */
public class ConvertiblePlaybackStoppedEvent extends ConvertibleEmptyMediaPlayerEvent {

    public ConvertiblePlaybackStoppedEvent() {
        // Sent as the event name, so keep this exact spelling.
        super("PlaybackStopped");
    }
}
