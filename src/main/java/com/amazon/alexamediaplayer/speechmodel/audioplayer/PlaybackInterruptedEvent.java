/*
 * Builds the PlaybackInterrupted event carrying only playback reports. The no-argument form passes
 * an empty list, so writeContents produces an empty object with no playbackReports key.
 */
package com.amazon.alexamediaplayer.speechmodel.audioplayer;

import java.util.LinkedList;
import java.util.List;

public class PlaybackInterruptedEvent extends AudioPlayerEvent {

  public PlaybackInterruptedEvent() {
    this(new LinkedList<PlaybackReport>());
  }

  public PlaybackInterruptedEvent(List<PlaybackReport> playbackReports) {
    super(NAME, new PlaybackReportingEventPayload(playbackReports));
  }

  public static final String NAME = "PlaybackInterrupted";
}
