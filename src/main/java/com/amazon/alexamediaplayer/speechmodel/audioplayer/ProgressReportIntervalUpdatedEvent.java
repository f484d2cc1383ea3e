/*
 * Builds the ProgressReportIntervalUpdated event, either with the name alone or with the token,
 * offset and attributes. Its NAME is public, unlike most of the sibling events.
 */
package com.amazon.alexamediaplayer.speechmodel.audioplayer;

public class ProgressReportIntervalUpdatedEvent extends AudioPlayerEvent {

  public ProgressReportIntervalUpdatedEvent() {
    super(NAME);
  }

  public ProgressReportIntervalUpdatedEvent(String token,
                                            long offsetInMilliseconds,
                                            PlaybackAttributes playbackAttributes) {
    super(NAME, new AudioPlayerEventPayload(token, offsetInMilliseconds, playbackAttributes));
  }

  public static final String NAME = "ProgressReportIntervalUpdated";
}
