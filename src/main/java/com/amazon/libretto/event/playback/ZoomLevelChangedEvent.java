/*
 * Reports the current zoom level as an immutable int, unlike the delta-based request event.
 */
package com.amazon.libretto.event.playback;

public class ZoomLevelChangedEvent {
  private final int mCurrentLevel;

  public ZoomLevelChangedEvent(int currentLevel) {
    mCurrentLevel = currentLevel;
  }

  public int getCurrentLevel() {
    return mCurrentLevel;
  }
}
