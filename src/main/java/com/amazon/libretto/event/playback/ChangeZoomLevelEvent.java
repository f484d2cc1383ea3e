/*
 * Carries an int delta for a zoom level change, stored immutably.
 */
package com.amazon.libretto.event.playback;

public class ChangeZoomLevelEvent {
  private final int mDelta;

  public ChangeZoomLevelEvent(int delta) {
    mDelta = delta;
  }

  public int getDelta() {
    return mDelta;
  }
}
