/*
 * Builds the ProgressReportIntervalElapsed event on PlaybackReportingEventPayload. The
 * one-argument form passes a null event payload explicitly, so only the playbackReports array is
 * written, and only when the list is non-empty.
 */
package com.amazon.alexamediaplayer.speechmodel.audioplayer;

import java.util.List;

public class ProgressReportIntervalElapsedEvent extends AudioPlayerEvent {

  public ProgressReportIntervalElapsedEvent(List<PlaybackReport> playbackReports) {
    super(NAME, new PlaybackReportingEventPayload(null, playbackReports));
  }

  public ProgressReportIntervalElapsedEvent(String token, long offsetInMilliseconds, PlaybackAttributes playbackAttributes, List<PlaybackReport> playbackReports) {
    super(NAME, new PlaybackReportingEventPayload(new AudioPlayerEventPayload(token, offsetInMilliseconds, playbackAttributes), playbackReports));
  }

  private static final String NAME = "ProgressReportIntervalElapsed";

}
