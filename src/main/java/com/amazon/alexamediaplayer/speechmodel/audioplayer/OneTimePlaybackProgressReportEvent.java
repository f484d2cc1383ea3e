package com.amazon.alexamediaplayer.speechmodel.audioplayer;

/**
 * The 0.x progress report sent once, when the progress report delay of a stream has elapsed.
 */
public class OneTimePlaybackProgressReportEvent extends AudioPlayerEvent {

  public OneTimePlaybackProgressReportEvent() {
    // Takes the name-only constructor, unlike the periodic report of the same name.
    super(NAME);
  }

  private static final String NAME = "PlaybackProgressReport";
}
