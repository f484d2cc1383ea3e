/*
 * Builds the PlaybackStarted event, either with the name alone or with the token, offset and
 * attributes in an AudioPlayerEventPayload.
 */
package com.amazon.alexamediaplayer.speechmodel.audioplayer;

public class PlaybackStartedEvent extends AudioPlayerEvent {

  public PlaybackStartedEvent() {
    super(NAME);
  }

  public PlaybackStartedEvent(String token, long offsetInMilliseconds, PlaybackAttributes playbackAttributes) {
    super(NAME, new AudioPlayerEventPayload(token, offsetInMilliseconds, playbackAttributes));
  }

  private static final String NAME = "PlaybackStarted";
}
