/*
 * Builds the ProgressReportDelayElapsed event, either with the name alone or with the token,
 * offset and attributes in an AudioPlayerEventPayload.
 */
package com.amazon.alexamediaplayer.speechmodel.audioplayer;

public class ProgressReportDelayElapsedEvent extends AudioPlayerEvent {

  public ProgressReportDelayElapsedEvent() {
    super(NAME);
  }

  public ProgressReportDelayElapsedEvent(String token, long offsetInMilliseconds, PlaybackAttributes playbackAttributes) {
    super(NAME, new AudioPlayerEventPayload(token, offsetInMilliseconds, playbackAttributes));
  }

  private static final String NAME = "ProgressReportDelayElapsed";
}
