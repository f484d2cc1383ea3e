/*
 * Builds the PlaybackQueueCleared event from its name alone, with no payload.
 */
package com.amazon.alexamediaplayer.speechmodel.audioplayer;

public class PlaybackQueueClearedEvent extends AudioPlayerEvent {

  public PlaybackQueueClearedEvent() {
    super(NAME);
  }

  private static final String NAME = "PlaybackQueueCleared";
}
