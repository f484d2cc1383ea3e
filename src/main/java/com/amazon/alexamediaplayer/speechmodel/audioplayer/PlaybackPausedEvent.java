/*
 * Builds the PlaybackPaused event, either with the name only or with the token, offset and
 * attributes carried in an AudioPlayerEventPayload.
 */
package com.amazon.alexamediaplayer.speechmodel.audioplayer;

public class PlaybackPausedEvent extends AudioPlayerEvent {

  public PlaybackPausedEvent() {
    super(NAME);
  }

  public PlaybackPausedEvent(String token,
                             long offsetInMilliseconds,
                             PlaybackAttributes playbackAttributes) {
    super(NAME, new AudioPlayerEventPayload(token, offsetInMilliseconds, playbackAttributes));
  }

  private static final String NAME = "PlaybackPaused";
}
