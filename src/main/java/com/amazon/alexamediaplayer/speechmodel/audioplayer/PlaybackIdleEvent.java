/*
 * An event named PlaybackIdle, built with the name-only superclass constructor.
 */
package com.amazon.alexamediaplayer.speechmodel.audioplayer;

public class PlaybackIdleEvent extends AudioPlayerEvent {

  public PlaybackIdleEvent() {
    super(NAME);
  }

  private static final String NAME = "PlaybackIdle";
}
