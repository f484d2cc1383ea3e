/*
 * Toggle event for the shuffle button, carrying only its selected state.
 */
package com.amazon.libretto.event.playback;

public class ShuffleButtonEvent extends ToggleButtonEvent {
    public ShuffleButtonEvent(boolean selected) {
        super(selected);
    }
}
