/*
 * Toggle event for the thumbs-down button, carrying only its selected state.
 */
package com.amazon.libretto.event.playback;

public class ThumbsDownButtonEvent extends ToggleButtonEvent {
    public ThumbsDownButtonEvent(boolean selected) {
        super(selected);
    }
}
