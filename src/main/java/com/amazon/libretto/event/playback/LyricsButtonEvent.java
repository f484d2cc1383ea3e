/*
 * Toggle event for the lyrics button, carrying only its selected state.
 */
package com.amazon.libretto.event.playback;

public class LyricsButtonEvent extends ToggleButtonEvent{
    public LyricsButtonEvent(boolean selected) {
        super(selected);
    }
}
