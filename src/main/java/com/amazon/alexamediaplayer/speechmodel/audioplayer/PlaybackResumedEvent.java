package com.amazon.alexamediaplayer.speechmodel.audioplayer;

/**
 * Event named "PlaybackResumed". It has either no payload or the shared token/offset/attributes
 * payload.
 */
public class PlaybackResumedEvent extends AudioPlayerEvent {

  public PlaybackResumedEvent() {
    super(NAME);
  }

  public PlaybackResumedEvent(String token, long offsetInMilliseconds, PlaybackAttributes playbackAttributes) {
    super(NAME, new AudioPlayerEventPayload(token, offsetInMilliseconds, playbackAttributes));
  }

  private static final String NAME = "PlaybackResumed";
}
