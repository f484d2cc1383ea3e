package com.amazon.libretto.event.playback;

/**
 *  Event for indicating that play/pause toggle has occurred.
 */
public class TogglePlayPauseEvent {

}
