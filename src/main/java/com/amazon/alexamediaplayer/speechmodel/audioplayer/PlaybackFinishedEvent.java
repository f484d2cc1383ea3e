/*
 * Builds the PlaybackFinished event on PlaybackReportingEventPayload, either with reports alone or
 * with the token, offset and attributes wrapped in an AudioPlayerEventPayload. The no-argument
 * constructor passes an empty list and the three-argument one passes null, and in both cases no
 * playbackReports key is written.
 */
package com.amazon.alexamediaplayer.speechmodel.audioplayer;

import java.util.LinkedList;
import java.util.List;

public class PlaybackFinishedEvent extends AudioPlayerEvent {

  public PlaybackFinishedEvent() {
    this (new LinkedList<PlaybackReport>());
  }

  public PlaybackFinishedEvent(List<PlaybackReport> playbackReports) {
    super(NAME, new PlaybackReportingEventPayload(playbackReports));
  }

  public PlaybackFinishedEvent(String token, long offsetInMilliseconds, PlaybackAttributes playbackAttributes) {
    this(token, offsetInMilliseconds, playbackAttributes, null);
  }

  public PlaybackFinishedEvent(String token, long offsetInMilliseconds, PlaybackAttributes playbackAttributes, List<PlaybackReport> playbackReports) {
    super(NAME, new PlaybackReportingEventPayload(new AudioPlayerEventPayload(token, offsetInMilliseconds, playbackAttributes), playbackReports));
  }

  private static final String NAME = "PlaybackFinished";
}
