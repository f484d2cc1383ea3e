/*
 * Builds the PlaybackStutterStarted event, either with the name alone or with the token, offset
 * and attributes in an AudioPlayerEventPayload. It carries no duration field.
 */
package com.amazon.alexamediaplayer.speechmodel.audioplayer;

public class PlaybackStutterStartedEvent extends AudioPlayerEvent {

    public PlaybackStutterStartedEvent() {
        super(NAME);
    }

    public PlaybackStutterStartedEvent(String token, long offsetInMilliseconds,
                                       PlaybackAttributes playbackAttributes) {
        super(NAME, new AudioPlayerEventPayload(token, offsetInMilliseconds, playbackAttributes));
    }

    private static final String NAME = "PlaybackStutterStarted";
}
