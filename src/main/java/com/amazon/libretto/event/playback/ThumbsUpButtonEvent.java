/*
 * Toggle event for the thumbs-up button, carrying only its selected state.
 */
package com.amazon.libretto.event.playback;

public class ThumbsUpButtonEvent extends ToggleButtonEvent {
    public ThumbsUpButtonEvent(boolean selected) {
        super(selected);
    }
}
