/*
 * Toggle event for the repeat button, carrying only its selected state.
 */
package com.amazon.libretto.event.playback;

public class RepeatButtonEvent extends ToggleButtonEvent {
    public RepeatButtonEvent(boolean selected) {
        super(selected);
    }
}
