/*
 * Adds a flag, set from a primitive and unboxed on read, telling whether the toggle came from
 * settings.
 */
package com.amazon.libretto.event.playback;

public class ClosedCaptionsToggleEvent extends ToggleButtonEvent {

  private Boolean mFromSettings;

  public ClosedCaptionsToggleEvent(final boolean selected, final boolean fromSettings) {
    super(selected);
    mFromSettings = fromSettings;
  }

  public boolean isFromSettings() {
    return mFromSettings;
  }
}
