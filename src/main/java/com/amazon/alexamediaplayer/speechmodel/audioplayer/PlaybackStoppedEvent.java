/*
 * Builds the PlaybackStopped event on PlaybackReportingEventPayload, carrying reports alone or
 * together with the token, offset and attributes. Every constructor requires the caller to supply
 * the report list.
 */
package com.amazon.alexamediaplayer.speechmodel.audioplayer;

import java.util.List;

public class PlaybackStoppedEvent extends AudioPlayerEvent {

  public PlaybackStoppedEvent(List<PlaybackReport> playbackReports) {
    super(NAME, new PlaybackReportingEventPayload(playbackReports));
  }

  public PlaybackStoppedEvent(String token, long offsetInMilliseconds, PlaybackAttributes playbackAttributes, List<PlaybackReport> playbackReports) {
    super(NAME, new PlaybackReportingEventPayload(new AudioPlayerEventPayload(token, offsetInMilliseconds, playbackAttributes), playbackReports));
  }

  private static final String NAME = "PlaybackStopped";
}
