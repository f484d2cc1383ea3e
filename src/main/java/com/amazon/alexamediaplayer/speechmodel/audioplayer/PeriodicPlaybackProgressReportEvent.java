package com.amazon.alexamediaplayer.speechmodel.audioplayer;

import java.util.List;

/**
 * The 0.x progress report sent at each progress report interval, with the playback reports since
 * the last one.
 */
public class PeriodicPlaybackProgressReportEvent extends AudioPlayerEvent {

  public PeriodicPlaybackProgressReportEvent(List<PlaybackReport> playbackReports) {
    // Shares its name with the one-time report. Only this reports payload tells them apart.
    super(NAME, new PlaybackReportingEventPayload(playbackReports));
  }

  private static final String NAME = "PlaybackProgressReport";
}
