/*
 * Gives the MediaPlayer PlaybackStutterFinished event with an empty payload, through the shared
 * empty-event converter.
 */
package com.amazon.alexamediaplayer.v2factory.events.mediaplayer;

/**
 * Conversion of the MediaPlayer PlaybackStutterFinished event.
 */
public class ConvertiblePlaybackStutterFinishedEvent extends ConvertibleEmptyMediaPlayerEvent {

    public ConvertiblePlaybackStutterFinishedEvent() {
        super("PlaybackStutterFinished");
    }
}
